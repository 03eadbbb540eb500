package com.lorrilix.client;

import static com.lorrilix.client.NewsChannelScreensTest.menu;
import static com.lorrilix.client.NewsChannelScreensTest.open;
import static com.lorrilix.client.NewsChannelScreensTest.pick;
import static com.lorrilix.client.NewsChannelScreensTest.shown;
import static com.lorrilix.client.NewsChannelScreensTest.tapRow;
import static com.lorrilix.client.NewsChannelScreensTest.waitShown;
import static com.lorrilix.client.NewsChannelScreensTest.waitToast;
import static com.lorrilix.client.NewsChannelScreensTest.withText;
import static com.lorrilix.client.NewsFeedScreensTest.tapChild;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.client.data.AmusementItem;
import com.lorrilix.client.utils.AmusementNetData;
import com.lorrilix.client3_0.ContactsShareListActivity;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The activities (玩乐): the hall and its filter, my activities, publishing, an activity's page.
 * zhangsan published 周末羽毛球约战 (over) and 人工智能前沿讲座 (for the college association he leads),
 * signed up for 古诗词朗诵会 (another school's) and follows 校园十大歌手大赛.
 */
@RunWith(RobolectricTestRunner.class)
public class AmusementScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The tabs as the Office tab opens them. */
	static AmusementTabActivity openTabs() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		return open(AmusementTabActivity.class, new Intent().putExtra("url",
				"https://webapp.campus.example/shetuanhui/index.html?token=x"));
	}

	/** The names of the activities a list holds. */
	static List<String> names(Activity screen, int id) {
		List<String> names = new ArrayList<String>();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(id);
		if (pull == null) {
			return names;
		}
		ListView list = pull.getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof AmusementItem) {
				names.add(((AmusementItem) list.getAdapter().getItem(i)).getAcName());
			}
		}
		return names;
	}

	static void waitNames(Activity screen, int id, String... expected) throws Exception {
		try {
			waitFor(() -> names(screen, id).equals(Arrays.asList(expected)));
		} catch (AssertionError e) {
			throw new AssertionError(names(screen, id).toString());
		}
	}

	static void waitDialogGone() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static void titleMenu(Activity screen, int position) throws Exception {
		screen.findViewById(R.id.title_center_layout).performClick();
		pick(position);
	}

	@Test
	public void hallListsTheActivitiesByOrganizerAndSearchAndStopsAtTheLastPage() throws Exception {
		AmusementTabActivity tabs = openTabs();
		waitNames(tabs, R.id.list, "古诗词朗诵会", "人工智能前沿讲座", "周末羽毛球约战", "校园十大歌手大赛");
		assertTrue(shown(tabs), shown(tabs).contains("[TextView] 全部活动\n  [EditText] 搜索\n")
				&& shown(tabs).contains("[TextView] 报名中\n  [TextView] 古诗词朗诵会\n"
						+ "  [TextView] 2030-04-05 19:00 — 2030-04-05 21:00\n  [TextView] 报名截止：2030-04-01 00:00\n"
						+ "  [TextView] 主办方：文学社\n  [TextView] 地点：文学院礼堂\n  [TextView] 报名\n  [TextView]  1\n")
				&& shown(tabs).contains("[TextView] 报名截止\n  [TextView] 人工智能前沿讲座\n"));

		// scrolled to the end, the next page (after the last one shown) is empty and loading stops
		PullToRefreshListView pull = (PullToRefreshListView) tabs.findViewById(R.id.list);
		ListView list = pull.getRefreshableView();
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitShown(tabs, "没有更多数据");
		assertEquals(4, names(tabs, R.id.list).size());
		// a search right after scrolling replaces the list
		EditText search = (EditText) tabs.findViewById(R.id.search_edit);
		search.setText("讲座");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitNames(tabs, R.id.list, "人工智能前沿讲座");

		titleMenu(tabs, 1);
		waitNames(tabs, R.id.list, "周末羽毛球约战");
		assertTrue(shown(tabs).contains("[TextView] 个人活动\n") && shown(tabs).contains("[TextView] 已结束\n"));
		// a search finds no personal lecture: the empty notice shows
		search.setText("讲座");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitShown(tabs, "暂无活动");
		titleMenu(tabs, 2);
		waitNames(tabs, R.id.list, "古诗词朗诵会", "人工智能前沿讲座", "校园十大歌手大赛");
		search.setText("讲座");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitNames(tabs, R.id.list, "人工智能前沿讲座");
	}

	/** Picks the choice in the filter's dialog for this row, and confirms it. */
	static void choose(AmusementFilterActivity filter, String row, String choice) {
		tapRow(filter, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.list);
		shadowOf(choices).populateItems();
		tapChoice(dialog, choice);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static void tapChoice(AlertDialog dialog, String text) {
		View row = (View) withText(dialog.getWindow().getDecorView(), text).getParent();
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	@Test
	public void filterByOrganizerSchoolAndCollegeReturnsToTheHallFiltered() throws Exception {
		AmusementTabActivity tabs = openTabs();
		waitNames(tabs, R.id.list, "古诗词朗诵会", "人工智能前沿讲座", "周末羽毛球约战", "校园十大歌手大赛");
		titleMenu(tabs, 3);
		Intent toFilter = shadowOf(tabs).getNextStartedActivity();
		AmusementFilterActivity filter = open(AmusementFilterActivity.class, toFilter);
		waitDialogGone();
		assertTrue(shown(filter), shown(filter).contains("[Button] 取消\n  [TextView] 筛选\n  [Button] 确定\n")
				&& shown(filter).contains("[TextView] 学校\n  [TextView] 不限\n  [TextView] 学院\n  [TextView] 不限\n"));
		filter.findViewById(R.id.offfical_organization).performClick();
		choose(filter, "学校", "示例师范学院");
		waitDialogGone();
		choose(filter, "学校", "示例大学");
		waitDialogGone();
		// only the chosen school's colleges are offered
		tapRow(filter, "学院");
		ListView colleges = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
		assertEquals(1, colleges.getAdapter().getCount());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		choose(filter, "学院", "计算机学院");
		waitShown(filter, "[TextView] 学校\n  [TextView] 示例大学\n  [TextView] 学院\n  [TextView] 计算机学院\n");
		// cancelling the college picker keeps the college chosen
		tapRow(filter, "学院");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitDialogGone();
		filter.findViewById(R.id.title_bt).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(AmusementFilterActivity.FILTER_RESULT, shadowOf(filter).getResultCode());
		assertEquals("1", shadowOf(filter).getResultIntent().getStringExtra("college"));
		shadowOf(tabs).receiveResult(toFilter, AmusementFilterActivity.FILTER_RESULT, shadowOf(filter).getResultIntent());
		waitNames(tabs, R.id.list, "人工智能前沿讲座");
		assertTrue(shown(tabs).contains("[TextView] 筛选活动\n"));
	}

	@Test
	public void myActivitiesShowFollowedAttendedAndPublishedAndDeleteOne() throws Exception {
		AmusementTabActivity tabs = openTabs();
		tabs.setCurrentFragment("index2");
		waitNames(tabs, R.id.list1, "校园十大歌手大赛");
		waitNames(tabs, R.id.list2, "古诗词朗诵会");
		waitNames(tabs, R.id.list3, "人工智能前沿讲座", "周末羽毛球约战");
		assertTrue(shown(tabs), shown(tabs).startsWith("  [TextView] 我的活动\n  [TextView] 张三\n  [TextView] 计算机学院2014级1班\n"));

		((TabHost) tabs.findViewById(R.id.myTabHost)).setCurrentTab(2);
		View delete = ((View) withText(tabs.findViewById(R.id.list3), "周末羽毛球约战").getParent()).findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("删除成功");
		waitNames(tabs, R.id.list3, "人工智能前沿讲座");

		// with the server gone the row stays and the network message shows
		rule.server.stop();
		delete = ((View) withText(tabs.findViewById(R.id.list3), "人工智能前沿讲座").getParent()).findViewById(R.id.delete);
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("网络连接错误，请检查网络设置");
		assertEquals(Arrays.asList("人工智能前沿讲座"), names(tabs, R.id.list3));
	}

	@Test
	public void myPublishedListPulledDownShowsOneNewlyPublishedOnceWithoutRepeatingRows() throws Exception {
		AmusementTabActivity tabs = openTabs();
		tabs.setCurrentFragment("index2");
		waitNames(tabs, R.id.list3, "人工智能前沿讲座", "周末羽毛球约战");
		// published meanwhile, it shows at the top once the list is pulled down
		assertEquals("Success", new AmusementNetData(tabs).PublishAmusementpublish(new String[] { "0", "", "0", "", "",
				"周日读书会", "1893456000", "1893542400", "图书馆", "1", "共读一本书。", "poster.png" }));
		((TabHost) tabs.findViewById(R.id.myTabHost)).setCurrentTab(2);
		VotesTest.pullDown((PullToRefreshListView) tabs.findViewById(R.id.list3));
		waitNames(tabs, R.id.list3, "周日读书会", "人工智能前沿讲座", "周末羽毛球约战");
	}

	/** The row of the third publishing page titled so. */
	static View row(Activity third, String title) {
		ListView list = (ListView) third.findViewById(R.id.list);
		shadowOf(list).populateItems();
		return (View) withText(list, title).getParent();
	}

	static void type(Activity third, String title, String text) {
		((EditText) row(third, title).findViewById(R.id.contentEdV)).setText(text);
	}

	/** Picks a date and hour in the row's date and time dialog. */
	static void pickTime(Activity third, String title, int year, int month, int day, int hour) {
		row(third, title).findViewById(R.id.contentTev).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month, day);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timepicker);
		time.setCurrentHour(hour);
		time.setCurrentMinute(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void publishInThreeStepsWithAPosterThenTheHallAndMyPublishedListShowIt() throws Exception {
		AmusementTabActivity tabs = openTabs();
		waitNames(tabs, R.id.list, "古诗词朗诵会", "人工智能前沿讲座", "周末羽毛球约战", "校园十大歌手大赛");
		tabs.findViewById(R.id.title_bt_add).performClick();
		Intent toFirst = shadowOf(tabs).getNextStartedActivity();
		AmusementPublishFirst first = open(AmusementPublishFirst.class, toFirst);
		waitDialogGone();
		first.findViewById(R.id.title_bt).performClick();
		waitToast("请完善活动信息");
		// zhangsan leads no school association, and one of his college's
		ExpandableListView groups = (ExpandableListView) first.findViewById(R.id.expendlist);
		shadowOf(groups).populateItems();
		tapChild(groups, "校级官方活动");
		waitToast("您没有创建校级社团");
		tapChild(groups, "院级官方活动");
		shadowOf(groups).populateItems();
		tapChild(groups, "计算机学院科技协会");
		first.findViewById(R.id.title_bt).performClick();
		Intent toSecond = shadowOf(first).getNextStartedActivity();

		AmusementPublishSecond second = open(AmusementPublishSecond.class, toSecond);
		second.findViewById(R.id.maxtev_layout).performClick();
		second.findViewById(R.id.title_bt).performClick();
		waitToast("请完善活动信息");
		((EditText) second.findViewById(R.id.max_etv)).setText("30");
		second.findViewById(R.id.title_bt).performClick();
		Intent toThird = shadowOf(second).getNextStartedActivity();

		AmusementPublishThird third = open(AmusementPublishThird.class, toThird);
		type(third, "活动名称", "冬季编程马拉松");
		pickTime(third, "报名截止时间", 2030, 0, 10, 18);
		pickTime(third, "活动开始时间", 2030, 0, 12, 9);
		row(third, "活动类型").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(third, "活动详情", "二十四小时团队编程");
		// the first press picks the poster and uploads it
		third.findViewById(R.id.upLoadButton).performClick();
		Intent gallery = shadowOf(third).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File poster = File.createTempFile("poster", ".png");
		Files.write(poster.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(third).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(poster)));
		waitToast("上传图片成功");
		assertTrue(shown(third), shown(third).contains("[TextView] 报名截止时间\n  [TextView] 2030-1-10 18:00\n"
				+ "  [TextView] 活动开始时间\n  [TextView] 2030-1-12 09:00\n") && shown(third).contains("[TextView] 学术讲座\n")
				&& shown(third).endsWith("[Button] 提交活动\n"));
		third.findViewById(R.id.upLoadButton).performClick();
		waitToast("请完善活动信息");
		type(third, "活动地点", "计算机楼机房");
		third.findViewById(R.id.upLoadButton).performClick();
		waitToast("提交成功");

		// result 11 closes the three pages, and the hall reloads
		shadowOf(second).receiveResult(toThird, 11, shadowOf(third).getResultIntent());
		shadowOf(first).receiveResult(toSecond, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		assertTrue(third.isFinishing() && second.isFinishing() && first.isFinishing());
		shadowOf(tabs).receiveResult(toFirst, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
		waitNames(tabs, R.id.list, "冬季编程马拉松", "古诗词朗诵会", "人工智能前沿讲座", "周末羽毛球约战", "校园十大歌手大赛");
		assertTrue(shown(tabs), shown(tabs).contains("[TextView] 报名中\n  [TextView] 冬季编程马拉松\n"
				+ "  [TextView] 2030-01-12 09:00 — 2030-01-12 09:00\n  [TextView] 报名截止：2030-01-10 18:00\n"
				+ "  [TextView] 主办方：计算机学院科技协会\n  [TextView] 地点：计算机楼机房\n"));
		tabs.setCurrentFragment("index2");
		waitNames(tabs, R.id.list3, "冬季编程马拉松", "人工智能前沿讲座", "周末羽毛球约战");
	}

	@Test
	public void hallScrolledToTheEndWithTheServerGoneKeepsItsRowsAndStopsLoading() throws Exception {
		UniversityActivities hall = open(UniversityActivities.class, null);
		waitShown(hall, "冬季长跑接力赛");
		rule.server.stop();
		PullToRefreshListView pull = (PullToRefreshListView) hall.findViewById(R.id.activities_list);
		pull.onScrollStateChanged(pull.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(shown(hall), shown(hall).contains("正在加载..."));
		waitFor(() -> !shown(hall).contains("正在加载..."));
		assertTrue(shown(hall), shown(hall).contains("程序设计竞赛校内选拔") && shown(hall).contains("冬季长跑接力赛"));
		// so does a pull-down
		VotesTest.pullDown(pull);
		assertTrue(shown(hall), shown(hall).contains("正在加载..."));
		waitShown(hall, "下拉可以刷新");
		assertTrue(shown(hall), shown(hall).contains("程序设计竞赛校内选拔") && shown(hall).contains("冬季长跑接力赛"));
	}

	@Test
	public void aHallTabLeftBeforeItsFirstPageArrivesKeepsTheTabChosenShown() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		UniversityActivities hall = open(UniversityActivities.class, null);
		waitShown(hall, "冬季长跑接力赛");
		// 我参与的 is chosen, and 最新 again before its page is back
		hall.findViewById(R.id.button_right).performClick();
		hall.findViewById(R.id.button_left).performClick();
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shown(hall), shown(hall).contains("冬季长跑接力赛") && shown(hall).contains("程序设计竞赛校内选拔"));
	}

	/** The pushes the server holds for this user. */
	static List<String> pushesTo(ServerRule rule, String userID) {
		List<String> texts = new ArrayList<String>();
		for (JsonElement e : rule.server.snapshot().getAsJsonArray("pushes")) {
			JsonObject push = e.getAsJsonObject();
			if (push.getAsJsonArray("to").toString().contains("\"" + userID + "\"")) {
				texts.add(push.get("title").getAsString() + ": " + push.get("content").getAsString());
			}
		}
		return texts;
	}

	@Test
	public void activityPageLoadsAndItsCreatorSharesAndPushesToTheMembers() throws Exception {
		AmusementTabActivity tabs = openTabs();
		waitNames(tabs, R.id.list, "古诗词朗诵会", "人工智能前沿讲座", "周末羽毛球约战", "校园十大歌手大赛");
		tapRow(tabs, "人工智能前沿讲座");
		AmusementWebActivity page = open(AmusementWebActivity.class, shadowOf(tabs).getNextStartedActivity());
		assertEquals(rule.server.baseUrl() + "/AdminMetro/activitynew/mobile.aspx?aaid=3&token=" + rule.server.tokenOf("10001"),
				shadowOf(NewsPagesTest.web(page)).getLastLoadedUrl());
		String html = ServerRule.page(shadowOf(NewsPagesTest.web(page)).getLastLoadedUrl());
		assertTrue(html, html.contains("人工智能前沿讲座") && html.contains("计算机楼报告厅") && html.contains("邀请校外专家主讲。"));
		assertEquals("人工智能前沿讲座", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.title_bt_add).getVisibility());

		page.findViewById(R.id.title_menu).performClick();
		menu(R.id.quanquan_share);
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(ContactsShareListActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("人工智能前沿讲座", share.getStringExtra("title"));

		page.findViewById(R.id.title_menu).performClick();
		menu(R.id.pushout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("请输入推送内容");
		page.findViewById(R.id.title_menu).performClick();
		menu(R.id.pushout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("讲座改在周六下午两点");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("推送发送成功");
		// 刘洋 signed up for it
		assertEquals(Arrays.asList("人工智能前沿讲座: 讲座改在周六下午两点"), pushesTo(rule, "10005"));

		// someone else's activity: the plain share button, no creator menu
		tapRow(tabs, "古诗词朗诵会");
		AmusementWebActivity other = open(AmusementWebActivity.class, shadowOf(tabs).getNextStartedActivity());
		assertEquals(View.VISIBLE, other.findViewById(R.id.title_bt_add).getVisibility());
		assertFalse(other.findViewById(R.id.title_menu).isShown());
	}
}
