package com.lorrilix.client;

import static com.lorrilix.client.NewsChannelScreensTest.menu;
import static com.lorrilix.client.NewsChannelScreensTest.open;
import static com.lorrilix.client.NewsChannelScreensTest.pick;
import static com.lorrilix.client.NewsChannelScreensTest.shown;
import static com.lorrilix.client.NewsChannelScreensTest.tapRow;
import static com.lorrilix.client.NewsChannelScreensTest.waitShown;
import static com.lorrilix.client.NewsChannelScreensTest.waitToast;
import static com.lorrilix.client.NewsChannelScreensTest.withText;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilix.client3_0.news.NewsGrabActivity;
import com.lorrilix.client3_0.news.NewsListActivity;
import com.lorrilix.client3_0.news.NewsMyReleaseActivity;
import com.lorrilix.client3_0.news.NewsReleaseActivity;
import com.lorrilix.client3_0.news.NewsSubscribeActivity;
import com.lorrilix.client3_0.news.NewsSubtypeListActivity;
import com.lorrilix.client3_0.news.NewsWebActivity;
import com.lorrilix.view.CustomEditDialog;
import com.lorrilix.view.RichEditor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 3.0 资讯 screens: zhangsan reads the feed (subscribed to 学校新闻), lisi (staff, made the
 * subtype 计算机学院) publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** Taps the child row of the expandable list showing this text. */
	static void tapChild(ExpandableListView list, String text) {
		View row = withText(list, text);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	@Test
	public void feedListsTheSubscribedSubtypesAndASubscriptionAddsOne() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		ActivityController<NewsListActivity> controller = Robolectric.buildActivity(NewsListActivity.class).setup();
		NewsListActivity feed = controller.get();
		waitShown(feed, "图书馆寒假开放时间安排");
		String list = shown(feed);
		assertTrue(list, list.contains("[TextView] 2026-12-08\n  [TextView] 图书馆寒假开放时间安排\n  [TextView] 学校新闻\n"
				+ "  [TextView] 2026-12-01\n  [TextView] 示例大学获批国家级一流本科专业建设点\n") && !list.contains("讲座"));

		// subscribing 讲座报告 brings its 资讯 into the feed and its name into the title's menu
		feed.findViewById(R.id.title_image_right).performClick();
		NewsSubscribeActivity subscribe = open(NewsSubscribeActivity.class, shadowOf(feed).getNextStartedActivity());
		waitShown(subscribe, "讲座报告");
		assertTrue(shown(subscribe).contains("学校资讯\n  [TextView] 学校新闻\n  [TextView] 讲座报告\n  [TextView] 学院资讯"));
		tapChild((ExpandableListView) subscribe.findViewById(R.id.exListview), "讲座报告");
		waitToast("订阅成功");
		subscribe.finish();
		controller.pause().resume();
		waitShown(feed, "人工智能前沿系列讲座第三讲");
		waitFor(() -> {
			feed.findViewById(R.id.title_with_minilayout).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return ((ListView) pop.getContentView().findViewById(R.id.list)).getAdapter().getCount() == 3;
		});
		pick(2);
		waitFor(() -> !shown(feed).contains("图书馆寒假开放时间安排"));
		list = shown(feed);
		assertTrue(list, list.contains("[TextView] 讲座报告\n") && list.contains("人工智能前沿系列讲座第三讲"));
	}

	/** Types the name into the edit dialog shown last and confirms it. */
	static void enterName(String name) {
		CustomEditDialog dialog = (CustomEditDialog) ShadowDialog.getLatestDialog();
		dialog.getEditText().setText(name);
		dialog.findViewById(R.id.edit_dialog_positive).performClick();
	}

	@Test
	public void staffAddsASubtypePublishesToItAndFindsItInTheirReleases() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		ActivityController<NewsMyReleaseActivity> controller = Robolectric.buildActivity(NewsMyReleaseActivity.class).setup();
		NewsMyReleaseActivity mine = controller.get();
		waitShown(mine, "人工智能前沿系列讲座第三讲");
		mine.findViewById(R.id.title_image_right).performClick();
		NewsReleaseActivity release = open(NewsReleaseActivity.class, shadowOf(mine).getNextStartedActivity());
		waitFor(() -> release.findViewById(R.id.ItemLayout).hasOnClickListeners());
		release.findViewById(R.id.ItemLayout).performClick();
		Intent toSubtypes = shadowOf(release).getNextStartedActivity();
		NewsSubtypeListActivity subtypes = open(NewsSubtypeListActivity.class, toSubtypes);
		assertTrue(shown(subtypes).contains("学校新闻\n  [TextView] 讲座报告\n  [TextView] 计算机学院"));

		subtypes.findViewById(R.id.title_image_right).performClick();
		enterName("团委通知");
		waitToast("添加成功");
		waitShown(subtypes, "团委通知");
		// only a subtype of one's own can be edited
		ListView rows = (ListView) subtypes.findViewById(R.id.listview);
		shadowOf(rows).populateItems();
		View own = (View) withText(rows, "团委通知").getParent();
		rows.getOnItemLongClickListener().onItemLongClick(rows, own, rows.getPositionForView(own), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		enterName("团委风采");
		waitToast("编辑成功");
		waitShown(subtypes, "团委风采");

		tapRow(subtypes, "团委风采");
		assertTrue(subtypes.isFinishing());
		shadowOf(release).receiveResult(toSubtypes, 1, shadowOf(subtypes).getResultIntent());
		assertEquals("团委风采", ((TextView) release.findViewById(R.id.ItemNameText)).getText().toString());
		((TextView) release.findViewById(R.id.TitleEdit)).setText("团委开展冬季志愿服务");
		release.onWindowFocusChanged(true);
		((RichEditor) release.findViewById(R.id.editor)).setHtml("<p>周六上午在东区食堂门口集合。</p>");
		release.findViewById(R.id.title_text_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定发送资讯？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("资讯发布成功");
		assertTrue(release.isFinishing());

		controller.pause().resume();
		waitShown(mine, "团委开展冬季志愿服务");
		String list = shown(mine);
		assertTrue(list, list.indexOf("团委开展冬季志愿服务\n  [TextView] 团委风采") < list.indexOf("人工智能前沿系列讲座第三讲"));
	}

	/** Opens the category list from the release screen as its category row does. */
	static Intent toSubtypes(NewsReleaseActivity release) throws Exception {
		waitFor(() -> release.findViewById(R.id.ItemLayout).hasOnClickListeners());
		release.findViewById(R.id.ItemLayout).performClick();
		return shadowOf(release).getNextStartedActivity();
	}

	@Test
	public void categoryLeftWithBackIsNoLongerPublishedTo() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		NewsReleaseActivity release = open(NewsReleaseActivity.class, null);
		Intent toSubtypes = toSubtypes(release);
		NewsSubtypeListActivity subtypes = open(NewsSubtypeListActivity.class, toSubtypes);
		tapRow(subtypes, "讲座报告");
		shadowOf(release).receiveResult(toSubtypes, 1, shadowOf(subtypes).getResultIntent());
		toSubtypes = toSubtypes(release);
		subtypes = open(NewsSubtypeListActivity.class, toSubtypes);
		subtypes.findViewById(R.id.title_image_left).performClick();
		shadowOf(release).receiveResult(toSubtypes, Activity.RESULT_CANCELED, null);
		assertEquals("类别", ((TextView) release.findViewById(R.id.ItemNameText)).getText().toString());

		((TextView) release.findViewById(R.id.TitleEdit)).setText("讲座安排");
		release.onWindowFocusChanged(true);
		((RichEditor) release.findViewById(R.id.editor)).setHtml("<p>周三晚七点。</p>");
		release.findViewById(R.id.title_text_right).performClick();
		assertEquals("请选择新闻类别", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingACategoryAboveThePickedOneKeepsThePick() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		ActivityController<NewsReleaseActivity> controller = Robolectric.buildActivity(NewsReleaseActivity.class).setup();
		NewsReleaseActivity release = controller.get();
		Intent toSubtypes = toSubtypes(release);
		NewsSubtypeListActivity subtypes = open(NewsSubtypeListActivity.class, toSubtypes);
		subtypes.findViewById(R.id.title_image_right).performClick();
		enterName("团委通知");
		waitToast("添加成功");
		waitShown(subtypes, "团委通知");
		tapRow(subtypes, "团委通知");
		shadowOf(release).receiveResult(toSubtypes, 1, shadowOf(subtypes).getResultIntent());
		// back on the release screen, the categories reload; the last one, 团委通知, is picked
		controller.pause().resume();
		final Intent[] again = new Intent[1];
		waitFor(() -> {
			again[0] = toSubtypes(release);
			return again[0].getExtras().getParcelableArrayList("NewsSubtypeItemArray").size() == 4;
		});
		NewsSubtypeListActivity picked = open(NewsSubtypeListActivity.class, again[0]);
		ListView rows = (ListView) picked.findViewById(R.id.listview);
		shadowOf(rows).populateItems();
		View own = (View) withText(rows, "计算机学院").getParent();
		rows.getOnItemLongClickListener().onItemLongClick(rows, own, rows.getPositionForView(own), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitToast("删除成功");
		waitFor(() -> !shown(picked).contains("计算机学院"));
		tapRow(picked, "学校新闻");
		assertEquals("学校新闻", shadowOf(picked).getResultIntent().getStringExtra("ItemValue"));
	}

	@Test
	public void feedItemOpensItsPageAndIsCollectedCancelledAndScheduled() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		NewsListActivity feed = open(NewsListActivity.class, null);
		waitShown(feed, "图书馆寒假开放时间安排");
		tapRow(feed, "图书馆寒假开放时间安排");
		NewsWebActivity page = open(NewsWebActivity.class, shadowOf(feed).getNextStartedActivity());
		assertEquals(rule.server.baseUrl() + "/news/detail.html?id=3", shadowOf(NewsPagesTest.web(page)).getLastLoadedUrl());
		String html = ServerRule.page(shadowOf(NewsPagesTest.web(page)).getLastLoadedUrl());
		assertTrue(html, html.contains("<h2>图书馆寒假开放时间安排</h2><p>学校新闻 2026-12-08 10:15</p><p>寒假期间图书馆每日9:00至17:00开放。</p>"));
		View more = page.findViewById(R.id.title_bt_add);
		waitFor(() -> more.getVisibility() == View.VISIBLE && more.hasOnClickListeners());

		more.performClick();
		menu(R.id.collect);
		waitToast("收藏成功");
		more.performClick();
		menu(R.id.cancelcollect);
		waitToast("取消收藏成功");
		more.performClick();
		menu(R.id.addtoschedule);
		Intent schedule = shadowOf(page).getNextStartedActivity();
		assertEquals(ScheduleAddActivity.class.getName(), schedule.getComponent().getClassName());
		assertEquals("图书馆寒假开放时间安排", schedule.getStringExtra("item"));
	}

	@Test
	public void grabTipOpensTheFeedback() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		NewsSubscribeActivity subscribe = open(NewsSubscribeActivity.class, null);
		subscribe.findViewById(R.id.title_text_right).performClick();
		NewsGrabActivity grab = open(NewsGrabActivity.class, shadowOf(subscribe).getNextStartedActivity());
		grab.findViewById(R.id.grab_text).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(grab).getNextStartedActivity().getAction());
	}

	@Test
	public void pageWhoseCollectedStateCantBeFetchedOffersNoMenu() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		rule.server.stop();
		NewsWebActivity page = open(NewsWebActivity.class, new Intent().putExtra("title", "图书馆寒假开放时间安排")
				.putExtra("url", "http://api.campusnews.example/news/detail.html?id=3").putExtra("itemid", "3"));
		waitToast("网络连接错误，请稍后再试");
		assertEquals(View.GONE, page.findViewById(R.id.title_bt_add).getVisibility());
	}

	@Test
	public void releaseNeedsACategoryAndIsRefusedToStudents() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		NewsReleaseActivity release = open(NewsReleaseActivity.class, null);
		waitToast("没有发布资讯的权限");
		release.onWindowFocusChanged(true);
		((TextView) release.findViewById(R.id.TitleEdit)).setText("标题");
		release.findViewById(R.id.title_text_right).performClick();
		assertEquals("请选择新闻类别", ShadowToast.getTextOfLatestToast());
		assertTrue(!release.findViewById(R.id.ItemLayout).hasOnClickListeners());
	}
}
