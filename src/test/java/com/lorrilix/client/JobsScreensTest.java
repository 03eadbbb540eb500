package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ChatScreensTest.logIn;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrilix.client.data.EmployItem;
import com.lorrilix.client.parttime.ContentDetailsActivity;
import com.lorrilix.client.parttime.HtmlActivity;
import com.lorrilix.client.parttime.ParttimeJobActivity;
import com.lorrilix.client3_0.JobInforDetailActivity;
import com.lorrilix.client3_0.JobListActivity;
import com.lorrilix.client3_0.JobSkillAdapter;
import com.lorrilix.client3_0.JobToMeActivity;
import com.lorrilix.client3_0.data.JobSkillItem;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs: recruitment posts and their bookmarks (old UI), the 3.0 job lists with a job's page,
 * the jobs addressed to me, the points' exchange page and the part-time jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The list of the pager's page (its fragment), whichever of the four lists it shows. */
	static ListView page(FragmentActivity screen, int index) {
		Fragment fragment = screen.getSupportFragmentManager().getFragments().get(index);
		for (int id : new int[] { R.id.employCareerTalk, R.id.employJobFair, R.id.employJobInfo, R.id.employInternInfo }) {
			View list = fragment.getView().findViewById(id);
			if (list.getVisibility() == View.VISIBLE) {
				return ((PullToRefreshListView) list).getRefreshableView();
			}
		}
		throw new AssertionError("no list shown");
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The texts of the list's rows. */
	static String rowTexts(ListView list) {
		shadowOf(list).populateItems();
		return texts(list);
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void recruitmentPostIsBookmarkedOnItsPageAndListedAmongTheBookmarks() throws Exception {
		logIn("zhangsan");
		// the apps grid (case 60) and the Office tab open it without extras
		EmployListActivity employ = Robolectric.buildActivity(EmployListActivity.class).setup().get();
		ListView posts = page(employ, 0);
		waitFor(() -> rows(posts) == 3);
		String shown = rowTexts(posts);
		assertTrue(shown, shown.startsWith("  [TextView] 2026-12-08\n  [TextView] 示例软件有限公司\n  [TextView] 北京\n"
				+ "  [TextView] 12-08\n  [TextView] 示例网络科技公司\n"));
		assertTrue(shown, shown.contains("[TextView] 2026-12-05\n  [TextView] 示例银行\n  [TextView] 未提及\n"));

		click(posts, 1);
		shown(employ);
		Intent toPost = next(employ);
		assertEquals("102", toPost.getStringExtra("id"));
		assertEquals(1, toPost.getIntExtra("typeflag", 0));
		final EmployDetailActivity post = open(EmployDetailActivity.class, toPost);
		assertEquals(rule.server.baseUrl() + "/employ/102.html",
				shadowOf((WebView) post.findViewById(R.id.employ_detail_webview)).getLastLoadedUrl());
		String html = ServerRule.page(shadowOf((WebView) post.findViewById(R.id.employ_detail_webview)).getLastLoadedUrl());
		assertTrue(html, html.contains("<h2>示例网络科技公司</h2><p>类型：招聘</p><p>来源：示例大学就业指导中心</p><p>城市：上海</p>"));
		final TextView bookmark = (TextView) post.findViewById(R.id.title_textMenu);
		assertEquals("收藏", bookmark.getText().toString());
		bookmark.performClick();
		waitFor(() -> bookmark.getText().toString().equals("取消收藏"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// the bookmarks screen (its entry is hidden in the list's title) lists it and opens it bookmarked
		final EmployCollectionListActivity bookmarks = Robolectric.buildActivity(EmployCollectionListActivity.class)
				.setup().get();
		final ListView marked = ((PullToRefreshListView) bookmarks.findViewById(R.id.employCollectionList))
				.getRefreshableView();
		waitFor(() -> rows(marked) == 1);
		assertTrue(rowTexts(marked).startsWith("  [TextView] 示例网络科技公司\n  [TextView] 招聘\n"));
		click(marked, 0);
		shown(bookmarks);
		EmployDetailActivity again = open(EmployDetailActivity.class, next(bookmarks));
		assertEquals("取消收藏", ((TextView) again.findViewById(R.id.title_textMenu)).getText().toString());
	}

	@Test
	public void recruitmentSearchFiltersOnEnterAndCancelShowsAllAgain() throws Exception {
		logIn("zhangsan");
		EmployListActivity employ = Robolectric.buildActivity(EmployListActivity.class).setup().get();
		final ListView posts = page(employ, 0);
		waitFor(() -> rows(posts) == 3);
		View tab = employ.getSupportFragmentManager().getFragments().get(0).getView();
		EditText search = (EditText) tab.findViewById(R.id.searchLayout);
		search.setText("银行");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> rows(posts) == 1);
		assertTrue(rowTexts(posts).contains("示例银行"));
		tab.findViewById(R.id.consultSearch).performClick();
		waitFor(() -> rows(posts) == 3);
	}

	@Test
	public void recruitmentListOnAnExpiredLoginShowsTheNetworkErrorOnTheFirstTabOnly() throws Exception {
		// no login: the server refuses the token, and GetEmployList answers null
		ShadowAlertDialog.reset();
		EmployListActivity employ = Robolectric.buildActivity(EmployListActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(employ.getString(R.string.net_error), LoginActivityTest.dialogMessage());
		ShadowAlertDialog.reset();
		// the 实习 tab's failure shows nothing
		((ViewGroup) employ.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
		Thread.sleep(500);
		shown(employ);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void collegeJobIsCollectedOnItsPageAndSharedWithItsTitle() throws Exception {
		logIn("zhangsan");
		// the School tab's 就业 tile opens it without extras while the school has job posts
		JobListActivity jobs = Robolectric.buildActivity(JobListActivity.class).setup().get();
		assertEquals("  [TextView] 学院发布\n  [TextView] 公司发布\n  [TextView] 求职技巧\n",
				texts(jobs.findViewById(R.id.hsv_content)));
		final ListView college = page(jobs, 0);
		waitFor(() -> rows(college) == 3);
		String shown = rowTexts(college);
		assertTrue(shown, shown.startsWith("  [TextView] 2026-12-09\n  [TextView] 推荐\n"
				+ "  [TextView] 计算机学院2027届毕业生就业推荐会\n  [TextView] 计算机学院\n"));
		assertTrue(shown, !shown.contains("文学院"));

		click(college, 2);
		Intent toJob = next(jobs);
		assertEquals("11", toJob.getStringExtra("typeFlag"));
		final JobInforDetailActivity job = open(JobInforDetailActivity.class, toJob);
		final TextView collect = (TextView) job.findViewById(R.id.job_detail_collect);
		waitFor(() -> collect.isShown());
		assertEquals("收藏", collect.getText().toString());
		assertTrue(shadowOf((WebView) job.findViewById(R.id.job_detail_webview)).getLastLoadedUrl()
				.equals(rule.server.baseUrl() + "/job/13.html"));
		String html = ServerRule.page(shadowOf((WebView) job.findViewById(R.id.job_detail_webview)).getLastLoadedUrl());
		assertTrue(html, html.contains("<h2>示例软件有限公司校园招聘</h2><p>标签：招聘</p><p>发布者：就业指导中心</p>"));
		collect.performClick();
		waitFor(() -> collect.getText().toString().equals("取消收藏"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		JsonObject stored = rule.server.snapshot().getAsJsonArray("collections").get(0).getAsJsonObject();
		assertEquals("21 11 13", stored.get("itemtype").getAsString() + " " + stored.get("subtype").getAsString() + " "
				+ stored.get("itemid").getAsString());
		// opened again (as from the collections), it shows the job collected
		final JobInforDetailActivity again = open(JobInforDetailActivity.class, toJob);
		waitFor(() -> ((TextView) again.findViewById(R.id.job_detail_collect)).getText().toString().equals("取消收藏"));

		job.findViewById(R.id.job_detail_share).performClick();
		Intent share = next(job).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("示例软件有限公司校园招聘 http://api.example/job/13.html", share.getStringExtra(Intent.EXTRA_TEXT));
		job.findViewById(R.id.job_detail_company).performClick();
		assertEquals("http://api.example/company/1.html", next(job).getStringExtra("url"));
	}

	@Test
	public void companyJobsAndTipsFillTheOtherTabs() throws Exception {
		logIn("zhangsan");
		JobListActivity jobs = Robolectric.buildActivity(JobListActivity.class).setup().get();
		final ListView companies = page(jobs, 1);
		waitFor(() -> rows(companies) == 2);
		assertTrue(rowTexts(companies).startsWith("  [TextView] 2026-12-09\n  [TextView] Java开发工程师\n"
				+ "  [TextView] 8000-12000\n  [TextView] 示例网络科技公司\n  [TextView] 上海\n  [TextView] 示例招聘网\n"));
		click(companies, 0);
		Intent toJob = next(jobs);
		assertEquals("21", toJob.getStringExtra("typeFlag"));
		assertEquals("示例网络科技公司-Java开发工程师", toJob.getStringExtra("shareTitle"));

		((ViewGroup) jobs.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
		shown(jobs);
		final ListView tips = page(jobs, 2);
		waitFor(() -> rows(tips) == 2);
		assertTrue(rowTexts(tips).startsWith("  [TextView] 简历怎样写才能被HR看中\n  [TextView] 就业指导中心  2026-12-01\n"));
		click(tips, 1);
		Intent toTip = next(jobs);
		assertEquals(CommonWebActivity.class.getName(), toTip.getComponent().getClassName());
		assertEquals("http://api.example/skill/2.html", toTip.getStringExtra("url"));
		CommonWebActivity tip = open(CommonWebActivity.class, toTip);
		String html = ServerRule.page(shadowOf((WebView) tip.findViewById(R.id.common_webview)).getLastLoadedUrl());
		assertTrue(html, html.contains("群面中的五个常见问题"));
	}

	@Test
	public void schoolWithoutJobPostsShowsOnlyTheCompaniesAndTips() throws Exception {
		logIn("zhangsan");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), JobListActivity.class).putExtra("isSchoolJobNull", "yes");
		JobListActivity jobs = Robolectric.buildActivity(JobListActivity.class, open).setup().get();
		assertEquals("  [TextView] 就业信息\n  [TextView] 求职技巧\n", texts(jobs.findViewById(R.id.hsv_content)));
		final ListView companies = page(jobs, 0);
		waitFor(() -> rows(companies) == 2);
	}

	@Test
	public void jobListAndJobPageOnAnExpiredLoginShowTheServersMessage() throws Exception {
		// no login: the server answers code 0 with its reason
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(JobListActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("登录已过期，请重新登录", LoginActivityTest.dialogMessage());

		Intent open = new Intent(RuntimeEnvironment.getApplication(), JobInforDetailActivity.class).putExtra("id", "13")
				.putExtra("JobUrl", "http://api.example/job/13.html").putExtra("typeFlag", "11");
		JobInforDetailActivity job = Robolectric.buildActivity(JobInforDetailActivity.class, open).setup().get();
		waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!job.findViewById(R.id.job_detail_collect).isShown() && !job.findViewById(R.id.job_detail_company).isShown());
	}

	@Test
	public void jobsAddressedToMeAreTheOnesForMyClassAndOpenAsCollegeJobs() throws Exception {
		logIn("zhangsan");
		// the message list's job item opens it with the link to all jobs
		Intent open = new Intent(RuntimeEnvironment.getApplication(), JobToMeActivity.class)
				.putExtra(JobToMeActivity.SHOWALL, true);
		final JobToMeActivity mine = Robolectric.buildActivity(JobToMeActivity.class, open).setup().get();
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> rows(list) == 1);
		assertTrue(rowTexts(list).startsWith("  [TextView] 推荐\n  [TextView] 计算机学院2027届毕业生就业推荐会\n"
				+ "  [TextView] 计算机学院\n  [TextView] 2026-12-09 10:00:00\n  [TextView] 上拉可以加载更多\n"));
		assertTrue(mine.findViewById(R.id.title_text_right).isShown());
		click(list, 0);
		Intent toJob = next(mine);
		assertEquals(JobInforDetailActivity.class.getName(), toJob.getComponent().getClassName());
		assertEquals("11", toJob.getStringExtra("typeFlag"));

		EditText search = (EditText) mine.findViewById(R.id.search_edit);
		search.setText("实习");
		search.onEditorAction(0);
		waitFor(() -> mine.findViewById(R.id.show_none_layout).isShown());
	}

	static EmployItem post(String source, String place) {
		EmployItem post = new EmployItem();
		post.setCompany("示例软件有限公司宣讲会");
		post.setShortInforSource(source);
		post.setHoldPlace(place);
		post.setHoldTime("2026-12-15 14:00");
		return post;
	}

	@Test
	public void reusedRowsShowTheirOwnPostsSourceAndPlaceAndTheTipsLogo() {
		Context app = RuntimeEnvironment.getApplication();
		ListView list = new ListView(app);
		EmployCTListAdapter posts = new EmployCTListAdapter(app,
				Arrays.asList(post("就业中心", ""), post("", "体育馆"), post("就业中心", "图书馆报告厅")));
		View row = posts.getView(0, null, list);
		row = posts.getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.holdPlace).getVisibility());
		row = posts.getView(2, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.shortInforSource).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.holdPlace).getVisibility());

		JobSkillItem tip = new JobSkillItem();
		tip.setTitle("群面中的五个常见问题");
		tip.setSource("职场课堂");
		tip.setSourcepic(rule.server.baseUrl() + "/logo/2.png");
		View tipRow = new JobSkillAdapter(app, Arrays.asList(tip)).getView(0, null, list);
		assertEquals(View.VISIBLE, tipRow.findViewById(R.id.companyLogo).getVisibility());
	}

	@Test
	public void collegeJobsFailingToLoadMoreTryAgainOnTheNextScroll() throws Exception {
		logIn("zhangsan");
		JobListActivity jobs = Robolectric.buildActivity(JobListActivity.class).setup().get();
		final ListView college = page(jobs, 0);
		waitFor(() -> rows(college) == 3);
		rule.server.stop();
		for (int attempt = 0; attempt < 2; attempt++) {
			ShadowAlertDialog.reset();
			// scrolled to the end: the list's last row, its footer, is in view
			college.layout(0, 0, college.getWidth(), 4000);
			shadowOf(college).getOnScrollListener().onScrollStateChanged(college,
					AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("网络连接错误", LoginActivityTest.dialogMessage());
		}
	}

	@Test
	public void partTimeJobOpensFromRecruitmentWithItsPageAndItsCategorysPage() throws Exception {
		logIn("zhangsan");
		EmployListActivity employ = Robolectric.buildActivity(EmployListActivity.class).setup().get();
		employ.findViewById(R.id.title_bt_left).performClick();
		ParttimeJobActivity parttime = open(ParttimeJobActivity.class, next(employ));
		final ListView tasks = ((PullToRefreshListView) parttime.findViewById(R.id.content_list)).getRefreshableView();
		waitFor(() -> rows(tasks) == 2);
		View first = tasks.getAdapter().getView(0, null, tasks);
		assertEquals("周末家教（初二数学）", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.hot_logo).getVisibility());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.new_logo).getVisibility());

		click(tasks, 0);
		final ContentDetailsActivity task = open(ContentDetailsActivity.class, next(parttime));
		final TextView name = (TextView) task.findViewById(R.id.text_taskname);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("周末家教（初二数学）", name.getText().toString());
		assertTrue(shadowOf((WebView) task.findViewById(R.id.web_detail)).getLastLoadDataWithBaseURL().data
				.contains("学府小区"));

		task.findViewById(R.id.text_tasktype).performClick();
		final HtmlActivity category = open(HtmlActivity.class, next(task));
		assertEquals("家教", ((TextView) category.findViewById(R.id.title_text)).getText().toString());
		waitFor(() -> !category.findViewById(R.id.loading).isShown());
		assertTrue(shadowOf((WebView) category.findViewById(R.id.pullview)).getLastLoadDataWithBaseURL().data
				.contains("家教须知"));
	}

	@Test
	public void unknownPartTimeTaskShowsTheNetworkError() throws Exception {
		ShadowAlertDialog.reset();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ContentDetailsActivity.class).putExtra("taskid", "99");
		Robolectric.buildActivity(ContentDetailsActivity.class, open).setup();
		// the wait's dialog (a ProgressDialog) gives way to the answer's
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), LoginActivityTest.dialogMessage());
	}
}
