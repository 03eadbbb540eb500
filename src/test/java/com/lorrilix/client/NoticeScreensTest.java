package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.DeclarationsTest.next;
import static com.lorrilix.client.DeclarationsTest.open;
import static com.lorrilix.client.DeclarationsTest.rows;
import static com.lorrilix.client.DeclarationsTest.text;
import static com.lorrilix.client.DeclarationsTest.waitForToast;
import static com.lorrilix.client.NewsFeedScreensTest.enterName;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.LogInOutUtils;
import com.lorrilix.client.database.PushDataManager;
import com.lorrilix.client3_0.AffairPushListActivity;
import com.lorrilix.client3_0.LeaveOrderActivity;
import com.lorrilix.client3_0.data.PushDataItem;
import com.lorrilix.client3_0.notice.CommunicationGroupSelectActivity;
import com.lorrilix.client3_0.notice.NoticeKindListActivity;
import com.lorrilix.client3_0.notice.NoticeListActivity;
import com.lorrilix.client3_0.notice.NoticeMyReleaseListActivity;
import com.lorrilix.client3_0.notice.NoticeReaderListActivity;
import com.lorrilix.client3_0.notice.NoticeWebActivity;
import com.lorrilix.client3_0.notice.SendNoticeEdit;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The 3.0 notice screens: received notices and their pages, sending, kinds, readers and re-push,
 * the notices one sent, and the affair pushes. lisi (staff) sent notices 1–4 of the server's
 * data; zhangsan, chenchen and sunli received them; only sunli's phone is registered for pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The message of the alert dialog shown last, once one with a message shows. */
	static String dialogMessage() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static JsonObject push(ServerRule rule, String id) {
		for (JsonElement e : rule.server.snapshot().getAsJsonArray("pushes")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** SendNoticeEdit as a profile opens it: with the people chosen already. */
	private static SendNoticeEdit composeTo(String id, String name) {
		BaseItem person = new BaseItem();
		person.setId(id);
		person.setName(name);
		ArrayList<BaseItem> chosen = new ArrayList<BaseItem>();
		chosen.add(person);
		return open(SendNoticeEdit.class, new Intent().putParcelableArrayListExtra("ChoosenData", chosen));
	}

	@Test
	public void aReceivedNoticeOpensOnItsPageAndCountsAsRead() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		ActivityController<NoticeListActivity> screen = Robolectric.buildActivity(NoticeListActivity.class).setup();
		NoticeListActivity notices = screen.get();
		ListView list = rows(notices.findViewById(R.id.listView), 3);
		String shown = texts(list);
		assertTrue(shown, shown.indexOf("奖学金申请") < shown.indexOf("班会通知")
				&& shown.indexOf("班会通知") < shown.indexOf("期末考试安排") && shown.contains("李四\n  [TextView] 待确认"));
		assertEquals(View.GONE, notices.findViewById(R.id.title_image_right).getVisibility());

		shadowOf(list).performItemClick(0);
		Intent toPage = next(notices, NoticeWebActivity.class);
		assertEquals("2", toPage.getStringExtra("noticeId"));
		final NoticeWebActivity page = open(NoticeWebActivity.class, toPage);
		waitFor(() -> page.findViewById(R.id.readText).getVisibility() == View.VISIBLE);
		assertEquals("已确认", text(page, R.id.readText));
		assertEquals("通知详情", text(page, R.id.title_text));
		assertEquals(rule.server.baseUrl() + "/push/2.html",
				shadowOf((WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl());
		String html = ServerRule.page(shadowOf((WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl());
		assertTrue(html, html.contains("<h2>奖学金申请</h2><p>李四 2026-12-08 14:30:00</p>本学期奖学金申请截止到12月20日，请提交申请材料。"));

		page.findViewById(R.id.collectImage).performClick();
		waitForToast("收藏成功");
		screen.pause().resume();
		waitFor(() -> texts(list).startsWith(shown.substring(0, shown.indexOf("待确认")) + "已确认"));
	}

	@Test
	public void aFailedRefreshShowsTheServersMessageOverTheStoredNotices() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		ActivityController<NoticeListActivity> screen = Robolectric.buildActivity(NoticeListActivity.class).setup();
		ListView list = rows(screen.get().findViewById(R.id.listView), 3);
		UserInforData user = new UserInforData(RuntimeEnvironment.getApplication());
		user.setUsertoken("stale");
		user.SaveUserData();
		screen.pause().resume();
		assertEquals("登录已过期，请重新登录", dialogMessage());
		assertEquals(3, rows(list, 3).getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void aNoticeSentToAStudentReachesTheirList() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		SendNoticeEdit compose = composeTo("10001", "张三");
		((EditText) compose.findViewById(R.id.textContentEdit)).setText("下午两点到辅导员办公室领取学生证。");
		compose.onWindowFocusChanged(true);
		// without SMS: the school has no SMS credit
		compose.findViewById(R.id.smsToggle).performClick();
		compose.findViewById(R.id.title_text_right).performClick();
		assertEquals("确定发送通知？", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("发送成功");
		assertTrue(compose.isFinishing());

		LogInOutUtils.Logout(RuntimeEnvironment.getApplication());
		LoginActivityTest.signIn("zhangsan", "123456");
		NoticeListActivity notices = open(NoticeListActivity.class, null);
		String shown = texts(rows(notices.findViewById(R.id.listView), 4));
		assertTrue(shown, shown.startsWith("  [TextView] ") && shown.indexOf("下午两点到辅导员办公室领取学生证。") < shown.indexOf("奖学金申请"));
	}

	@Test
	public void sendingAsksForRecipientsThenSmsCreditThenContent() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		SendNoticeEdit compose = open(SendNoticeEdit.class, null);
		compose.onWindowFocusChanged(true);
		compose.findViewById(R.id.title_text_right).performClick();
		assertEquals("请选择接收人！", dialogMessage());

		compose = composeTo("10001", "张三");
		compose.onWindowFocusChanged(true);
		// SMS is shown on: the school's SMS credit for the student is checked (it has none)
		View credit = compose.findViewById(R.id.smsNotEnoughText);
		waitFor(() -> credit.getVisibility() == View.VISIBLE);
		compose.findViewById(R.id.title_text_right).performClick();
		assertEquals("短信余额不足！", dialogMessage());
		compose.findViewById(R.id.smsToggle).performClick();
		compose.findViewById(R.id.title_text_right).performClick();
		assertEquals("发送内容不可为空！", dialogMessage());
		assertEquals(4, rule.server.snapshot().getAsJsonArray("pushes").size());
	}

	@Test
	public void kindsAreAddedRenamedAndRemovedOnTheServer() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		NoticeKindListActivity kinds = open(NoticeKindListActivity.class, new Intent().putExtra("kindId", "1"));
		ListView list = rows(kinds.findViewById(R.id.listview), 3);
		kinds.findViewById(R.id.title_image_right).performClick();
		enterName("");
		waitForToast("分类名称不可为空");
		kinds.findViewById(R.id.title_image_right).performClick();
		enterName("考试安排");
		assertTrue(texts(rows(list, 4)).contains("考试安排"));

		// only one's own kinds (班会通知, 考试安排) can be changed
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		enterName("班会安排");
		waitFor(() -> texts(list).contains("班会安排"));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		String shown = texts(rows(list, 3));
		assertTrue(shown, shown.contains("班级事务") && shown.contains("奖助学金") && shown.contains("班会安排"));
	}

	@Test
	public void aKindIsPickedAfterThePickedOneWasRemoved() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		NoticeKindListActivity kinds = open(NoticeKindListActivity.class, new Intent().putExtra("kindId", "3"));
		ListView list = rows(kinds.findViewById(R.id.listview), 3);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(rows(list, 2)).performItemClick(0);
		assertEquals("班级事务", shadowOf(kinds).getResultIntent().getStringExtra("kindName"));
	}

	@Test
	public void aRichNoticesTitleKeepsTheFocusWhileTyped() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		SendNoticeEdit compose = open(SendNoticeEdit.class, null);
		((TabHost) compose.findViewById(R.id.myTabHost)).setCurrentTab(1);
		EditText title = (EditText) compose.findViewById(R.id.richTitleEdit);
		title.requestFocus();
		title.append("期");
		title.append("末");
		assertTrue(title.isFocused());
	}

	@Test
	public void aSenderWithoutCommunicationGroupsIsToldSo() throws Exception {
		LoginActivityTest.signIn("sunli", "123456");
		open(CommunicationGroupSelectActivity.class, null);
		waitForToast("您的通信组列表为空");
	}

	@Test
	public void theSenderSeesWhoReadANoticeAndPushesItAgain() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		Intent toPage = new Intent().putExtra("title", "通知详情").putExtra("url", "").putExtra("noticeId", "3")
				.putExtra("subType", 1);
		final NoticeWebActivity page = open(NoticeWebActivity.class, toPage);
		waitFor(() -> page.findViewById(R.id.readText).getVisibility() == View.VISIBLE);
		assertEquals("未读 2", text(page, R.id.readText));
		page.findViewById(R.id.readText).performClick();
		NoticeReaderListActivity readers = open(NoticeReaderListActivity.class, next(page, NoticeReaderListActivity.class));
		String unread = texts(rows(readers.findViewById(R.id.listView), 2));
		assertTrue(unread, unread.contains("张三\n  [TextView] 未送达") && unread.contains("孙丽\n  [TextView] 已送达"));
		readers.findViewById(R.id.Tab_text_Right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(rows(readers.findViewById(R.id.listView), 1)).contains("陈晨"));

		readers.findViewById(R.id.repushButton).performClick();
		assertEquals("确认重发", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("重推成功！");
		assertTrue(readers.isFinishing());
		assertEquals(1, push(rule, "3").get("repushes").getAsInt());
	}

	@Test
	public void anEmptyReadersTabScrolledToTheEndStopsLoading() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		// notice 1 went to zhangsan only, who has not read it
		NoticeReaderListActivity readers = open(NoticeReaderListActivity.class, new Intent().putExtra("noticeId", "1"));
		readers.findViewById(R.id.Tab_text_Right).performClick();
		waitForToast("用户列表为空");
		PullToRefreshListView pull = (PullToRefreshListView) readers.findViewById(R.id.listView);
		pull.onScrollStateChanged(pull.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> !AppStartTest.shown(readers).contains("正在加载..."));
	}

	@Test
	public void aReadersLoadThatFailsAfterTheListIsClosedShowsNothing() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		ActivityController<NoticeReaderListActivity> readers = Robolectric.buildActivity(NoticeReaderListActivity.class,
				new Intent().putExtra("noticeId", "3")).setup();
		PullToRefreshListView pull = (PullToRefreshListView) readers.get().findViewById(R.id.listView);
		DeclarationsTest.closeWhileTheNextPageFails(readers, pull, rows(pull, 2));
	}

	@Test
	public void myNoticesFilterByKindTextAndKeyword() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		NoticeMyReleaseListActivity mine = open(NoticeMyReleaseListActivity.class, null);
		ListView list = rows(mine.findViewById(R.id.listView), 4);
		String shown = texts(list);
		assertTrue(shown, shown.indexOf("奖学金申请") < shown.indexOf("班会通知")
				&& shown.indexOf("升旗仪式") < shown.indexOf("期末考试安排") && shown.contains("1/3\n  [TextView] 期末考试安排")
				&& shown.contains(" · 班级事务\n"));

		ListView kinds = (ListView) mine.findViewById(R.id.itemListView);
		waitFor(() -> kinds.getAdapter().getCount() == 6);
		mine.findViewById(R.id.title_with_minilayout).performClick();
		shadowOf(kinds).performItemClick(1);
		waitFor(() -> texts(list).contains("升旗仪式") && !texts(list).contains("奖学金申请"));
		assertEquals("文字通知", text(mine, R.id.mini_title_text));

		shadowOf(kinds).performItemClick(5);
		EditText search = (EditText) mine.findViewById(R.id.search_edit);
		search.setText("奖学金");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> texts(list).contains("奖学金申请") && !texts(list).contains("班会通知"));

		shadowOf(list).performItemClick(0);
		Intent toPage = next(mine, NoticeWebActivity.class);
		assertEquals("2", toPage.getStringExtra("noticeId"));
		assertEquals(1, toPage.getIntExtra("subType", -1));
	}

	/** An affair push as the chat service stores it when the server pushes one. */
	private static void storePush(int src, int subType, String itemId, String title, String url, String time) {
		PushDataItem push = new PushDataItem();
		push.setSrc(src);
		push.setSubType(subType);
		push.setItemId(itemId);
		push.setTitle(title);
		push.setContent(title);
		push.setUrl(url);
		push.setTime(time);
		new PushDataManager(RuntimeEnvironment.getApplication()).createPushData(push);
	}

	@Test
	public void affairPushesOpenTheirDeclarationLeaveOrVisit() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		storePush(23, 1, "1", "2026年度国家奖学金评选开始申报", "", "2026-12-10 09:00:00");
		storePush(24, 0, "5", "您的请假已批准", "", "2026-12-09 09:00:00");
		storePush(34, 0, "7", "出访申请待审批", "http://if.campusapp.example/visit/7.html", "2026-12-08 09:00:00");
		AffairPushListActivity affairs = open(AffairPushListActivity.class, null);
		ListView list = rows(affairs.findViewById(R.id.listView), 3);
		String shown = texts(list);
		assertTrue(shown, shown.contains("查看申报详情") && shown.contains("查看请假详情") && shown.contains("查看出访审批详情"));

		shadowOf(list).performItemClick(0);
		waitFor(() -> shadowOf(affairs).peekNextStartedActivity() != null);
		Intent declaration = next(affairs, DeclarationDetailActivity.class);
		assertEquals("1", declaration.getStringExtra("applyid"));
		assertEquals("2026年度国家奖学金评选", declaration.getStringExtra("title"));
		shadowOf(list).performItemClick(1);
		assertEquals("5", next(affairs, LeaveOrderActivity.class).getStringExtra("ha_id"));
		shadowOf(list).performItemClick(2);
		Intent visit = next(affairs, CommonWebActivity.class);
		assertEquals("出访审批详情", visit.getStringExtra("title"));
		assertEquals("http://if.campusapp.example/visit/7.html", visit.getStringExtra("url"));
	}
}
