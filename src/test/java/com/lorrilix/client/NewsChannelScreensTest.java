package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The 2.x channel news and the activity hall, as zhangsan (reads 综合新闻, which every student
 * must, and 计算机学院; has collected news 1).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void signIn() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
	}

	static String shown(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	static void waitShown(final Activity activity, final String text) throws Exception {
		try {
			waitFor(() -> shown(activity).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(text + " not in\n" + shown(activity));
		}
	}

	static void waitToast(final String text) throws Exception {
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError(text + " not toasted, last: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Picks an entry of the popmenu shown last. */
	static void pick(int position) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.list);
		shadowOf(list).performItemClick(position);
	}

	/** The view showing this text (the first one found), or null. */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void channelNewsListsTheReadChannelsThenAColumnThenTheFrontPage() throws Exception {
		UniversityNewsListActivity news = open(UniversityNewsListActivity.class, null);
		waitShown(news, "计算机学院举办人工智能前沿讲座");
		String list = shown(news);
		assertTrue(list, list.indexOf("[置顶]关于2027年元旦放假安排的通知") < list.indexOf("计算机学院举办人工智能前沿讲座")
				&& list.indexOf("计算机学院举办人工智能前沿讲座") < list.indexOf("示例大学举行2026级新生开学典礼")
				&& !list.contains("数学建模") && !list.contains("英语演讲"));

		// the column menu: 首页, the columns, 我的收藏
		waitFor(() -> {
			news.findViewById(R.id.title_center_layout).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		pick(1);
		waitShown(news, "关于2027年元旦放假安排的通知");
		list = shown(news);
		assertTrue(list, list.startsWith("  [TextView] 校园要闻\n  [Button] 订阅\n  [TextView] 全部\n  [TextView] 综合新闻\n")
				&& list.contains("示例大学举行2026级新生开学典礼") && !list.contains("计算机学院举办"));

		// back goes to the front page: the newest news of each column; a column's header opens it
		news.findViewById(R.id.title_bt_back).performClick();
		waitShown(news, "学院动态");
		list = shown(news);
		assertTrue(list, list.startsWith("  [TextView] 首页") && list.indexOf("校园要闻") < list.indexOf("关于2027年元旦")
				&& list.indexOf("学院动态") < list.indexOf("计算机学院举办人工智能前沿讲座"));
		ExpandableListView front = (ExpandableListView) news.findViewById(R.id.expandableListView);
		View header = withText(front, "学院动态");
		front.performItemClick(header, front.getPositionForView(header), 0);
		waitShown(news, "全部");
		waitShown(news, "计算机学院举办人工智能前沿讲座");
		assertTrue(shown(news), shown(news).startsWith("  [TextView] 学院动态\n  [Button] 订阅\n  [TextView] 全部\n  [TextView] 计算机学院\n"));

		// a column change broadcast by another app, without a column, changes nothing
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.quanquan.ColumnChange"));
		ShadowLooper.idleMainLooper();
		assertTrue(shown(news), shown(news).startsWith("  [TextView] 学院动态\n"));
	}

	/** Taps the row of a list showing this text. */
	static void tapRow(Activity activity, String text) {
		View row = withText(activity.getWindow().getDecorView(), text);
		View parent = row;
		while (!(parent.getParent() instanceof ListView)) {
			parent = (View) parent.getParent();
		}
		ListView list = (ListView) parent.getParent();
		list.performItemClick(parent, list.getPositionForView(parent), 0);
	}

	static void menu(int item) {
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
	}

	@Test
	public void olderNewsListClosesItsSpinnerAndFiltersByColumn() throws Exception {
		UniversityNewsActivity news = open(UniversityNewsActivity.class, null);
		waitShown(news, "计算机学院举办人工智能前沿讲座");
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> {
			news.findViewById(R.id.title_center_layout).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		pick(1);
		waitFor(() -> !shown(news).contains("关于2027年元旦"));
		waitShown(news, "计算机学院举办人工智能前沿讲座");
		assertTrue(shown(news).startsWith("  [TextView] 学院动态\n"));
	}

	@Test
	public void newsArticleOpensFromItsRowAndIsCollectedCancelledAndScheduled() throws Exception {
		UniversityNewsListActivity news = open(UniversityNewsListActivity.class, null);
		waitShown(news, "计算机学院举办人工智能前沿讲座");
		tapRow(news, "计算机学院举办人工智能前沿讲座");
		Intent link = shadowOf(news).getNextStartedActivity();
		assertEquals(UniversityNewsDetailsActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		UniversityNewsDetailsActivity article = open(UniversityNewsDetailsActivity.class, link);
		assertEquals(rule.server.baseUrl() + "/home/news/news.aspx?id=3&token=" + rule.server.tokenOf("10001"),
				shadowOf(NewsPagesTest.web(article)).getLastLoadedUrl());
		String html = ServerRule.page(shadowOf(NewsPagesTest.web(article)).getLastLoadedUrl());
		assertTrue(html, html.contains("<h2>计算机学院举办人工智能前沿讲座</h2><p>计算机学院 2026-11-20 14:00:00</p>"));

		article.findViewById(R.id.title_bt).performClick();
		menu(R.id.collect);
		waitToast("收藏成功");
		article.findViewById(R.id.title_bt).performClick();
		menu(R.id.cancelcollect);
		waitToast("已取消收藏");
		article.findViewById(R.id.title_bt).performClick();
		menu(R.id.addtoschedule);
		Intent schedule = shadowOf(article).getNextStartedActivity();
		assertEquals(ScheduleAddActivity.class.getName(), schedule.getComponent().getClassName());
		assertEquals("计算机学院举办人工智能前沿讲座", schedule.getStringExtra("content"));
	}

	@Test
	public void newsCollectedOnItsPageIsShownCollectedWhenOpenedAgainFromTheList() throws Exception {
		UniversityNewsListActivity news = open(UniversityNewsListActivity.class, null);
		waitShown(news, "计算机学院举办人工智能前沿讲座");
		tapRow(news, "计算机学院举办人工智能前沿讲座");
		Intent link = shadowOf(news).getNextStartedActivity();
		UniversityNewsDetailsActivity article = open(UniversityNewsDetailsActivity.class, link);
		article.findViewById(R.id.title_bt).performClick();
		menu(R.id.collect);
		waitToast("收藏成功");
		article.findViewById(R.id.title_bt_back).performClick();
		// the list, loaded before, still has it uncollected
		UniversityNewsDetailsActivity again = open(UniversityNewsDetailsActivity.class, link);
		again.findViewById(R.id.title_bt).performClick();
		menu(R.id.cancelcollect);
		waitToast("已取消收藏");
	}

	@Test
	public void subscribedChannelThenShowsInItsColumn() throws Exception {
		UniversityNewsListActivity news = open(UniversityNewsListActivity.class, null);
		waitShown(news, "计算机学院举办人工智能前沿讲座");
		news.findViewById(R.id.title_bt).performClick();
		Intent toGrid = shadowOf(news).getNextStartedActivity();
		UniversityNewsSubscribeGridActivity grid = open(UniversityNewsSubscribeGridActivity.class, toGrid);
		// names of four letters and more are split over two lines
		waitShown(grid, "媒体看\n校园");
		assertTrue(shown(grid).contains("校园要闻\n  [TextView] 综合\n新闻\n  [TextView] 媒体看\n校园\n  [TextView] 学院动态"));
		((View) withText(grid.getWindow().getDecorView(), "媒体看\n校园").getParent()).performClick();
		waitToast("订阅成功");
		grid.finish();
		shadowOf(news).receiveResult(toGrid, Activity.RESULT_CANCELED, null);
		// the columns reload: the menu shows the new channel once the progress dialog closes
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		waitFor(() -> {
			news.findViewById(R.id.title_center_layout).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		pick(1);
		waitShown(news, "我校学子获全国大学生数学建模竞赛一等奖");
		assertTrue(shown(news).contains("[TextView] 全部\n  [TextView] 综合新闻\n  [TextView] 媒体看校园\n"));
	}

	@Test
	public void publishedActivityShowsFirstInTheHallAndOpensItsPage() throws Exception {
		UniversityActivities hall = open(UniversityActivities.class, null);
		waitShown(hall, "冬季长跑接力赛");
		String list = shown(hall);
		assertTrue(list, list.indexOf("程序设计竞赛校内选拔") < list.indexOf("冬季长跑接力赛") && list.contains("李四"));
		hall.findViewById(R.id.button_middle).performClick();
		waitFor(() -> !shown(hall).contains("程序设计竞赛校内选拔"));
		assertTrue(shown(hall).contains("冬季长跑接力赛"));

		hall.findViewById(R.id.title_bt).performClick();
		UniversityActivitiesPublishActivity publish = open(UniversityActivitiesPublishActivity.class,
				shadowOf(hall).getNextStartedActivity());
		((TextView) publish.findViewById(R.id.activityNameInput)).setText("周末读书会");
		((TextView) publish.findViewById(R.id.activityPlaceInput)).setText("图书馆三楼");
		publish.findViewById(R.id.publish_button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "活动发布成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		UniversityActivities again = open(UniversityActivities.class, shadowOf(publish).getNextStartedActivity());
		waitShown(again, "周末读书会");
		list = shown(again);
		assertTrue(list, list.contains("周末读书会\n  [TextView] 张三\n") && list.indexOf("周末读书会") < list.indexOf("程序设计竞赛"));

		tapRow(again, "周末读书会");
		Intent link = shadowOf(again).getNextStartedActivity();
		assertEquals(UniversityActivitiesDetail.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		UniversityActivitiesDetail page = open(UniversityActivitiesDetail.class, link);
		assertEquals(rule.server.baseUrl() + "/shetuanhui/aadetail.html?aaid=3&token=" + rule.server.tokenOf("10001"),
				shadowOf(NewsPagesTest.web(page)).getLastLoadedUrl());
		String html = ServerRule.page(shadowOf(NewsPagesTest.web(page)).getLastLoadedUrl());
		assertTrue(html, html.contains("周末读书会") && html.contains("图书馆三楼"));
		assertEquals("活动详情", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void collectingNewsOpenedAsUncollectedThatIsCollectedSaysSo() throws Exception {
		// as a news message opens it: IsCol "0" whatever the server holds (zhangsan collected news 1)
		Intent link = new Intent("lorrilix", android.net.Uri.parse("quanquan://news?id=1"))
				.putExtra("title", "示例大学举行2026级新生开学典礼").putExtra("newsid", "1").putExtra("IsCol", "0");
		UniversityNewsDetailsActivity article = open(UniversityNewsDetailsActivity.class, link);
		article.findViewById(R.id.title_bt).performClick();
		menu(R.id.collect);
		waitToast("已经收藏过了");
	}

	@Test
	public void activityWithoutANameIsNotPublished() throws Exception {
		UniversityActivitiesPublishActivity publish = open(UniversityActivitiesPublishActivity.class, null);
		((TextView) publish.findViewById(R.id.activityPlaceInput)).setText("图书馆三楼");
		publish.findViewById(R.id.publish_button).performClick();
		assertEquals("活动名称不可为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(2, rule.server.snapshot().getAsJsonObject("activity_hall").getAsJsonArray("activities").size());
	}

	@Test
	public void activityPublishedAfterARejectedTapEndsTwoHoursAfterItsStart() throws Exception {
		UniversityActivitiesPublishActivity publish = open(UniversityActivitiesPublishActivity.class, null);
		publish.findViewById(R.id.timeLayout).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2027, 5, 1);
		((TimePicker) picker.findViewById(R.id.timepicker)).setHour(9);
		((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(30);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		((TextView) publish.findViewById(R.id.activityNameInput)).setText("周末读书会");
		publish.findViewById(R.id.publish_button).performClick();
		assertEquals("活动地点不可为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((TextView) publish.findViewById(R.id.activityPlaceInput)).setText("图书馆三楼");
		publish.findViewById(R.id.publish_button).performClick();
		waitFor(() -> "活动发布成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		JsonObject published = rule.server.snapshot().getAsJsonObject("activity_hall").getAsJsonArray("activities")
				.get(2).getAsJsonObject();
		assertEquals("2027-6-1 09:30", published.get("AA_Begin_Time").getAsString());
		assertEquals("2027.6.1 11:30", published.get("AA_End_Time").getAsString());
	}
}
