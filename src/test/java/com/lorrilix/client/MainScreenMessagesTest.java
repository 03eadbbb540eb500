package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.dtr.zbar.scan.CaptureActivity;

import com.google.gson.JsonObject;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client3_0.notice.NoticeListActivity;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The messages: the list of the Messages tab (InformationFragment) and one app's history
 * (InformationActivity) with its replies.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenMessagesTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** Stores a message as the push service does: app, title, text, days ago, push id. */
	static InformationItem message(int app, String title, String text, int daysAgo, String pushid) {
		InformationItem item = new InformationItem();
		item.setApp(app);
		item.setTitle(title);
		item.setMessage(text);
		item.setTime(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
		item.setPushid(pushid);
		item.setId(new InformationManager(RuntimeEnvironment.getApplication()).createInformation(item));
		return item;
	}

	static ListView rows(android.app.Activity screen) {
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) screen.findViewById(R.id.infor_list);
		shadowOf(list).populateItems();
		return list;
	}

	static AlertDialog tapForDialog(ListView list, int position) {
		ShadowAlertDialog.reset();
		list.performItemClick(list.getChildAt(position), position, 0);
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The row of the list holding this text as its message. */
	static int row(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(((InformationItem) list.getItemAtPosition(i)).getMessage())) {
				return i;
			}
		}
		return -1;
	}

	static void longPress(ListView list, int position, int choice) {
		ShadowAlertDialog.reset();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	static boolean pushFor(ServerRule rule, String key, String userID) {
		for (com.google.gson.JsonElement id : rule.server.snapshot().getAsJsonArray("pushes").get(0).getAsJsonObject()
				.getAsJsonArray(key)) {
			if (id.getAsString().equals(userID)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void messagesListSearchOpenPinAndDelete() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		String notice = "本周五下午三点在教学楼301召开班会";
		InformationItem item = message(3, "班会通知", notice, 0, "1");
		item.setStatus(2);
		new InformationManager(RuntimeEnvironment.getApplication()).updateInformation(item);
		message(9, "课程表更新", "数据结构改到教学楼201", 1, "");
		TabMainActivity main = MainScreenTabsTest.open(null);
		ListView list = rows(main);
		String shown = AppStartTest.shown(main);
		assertTrue(shown, shown.contains("[BadgeView] 2\n  [TextView] 班会通知") && row(list, "数据结构改到教学楼201") == -1);
		// offline messages received (the title shows 接收中... meanwhile) give the title's menu back
		main.sendBroadcast(new Intent("com.quanquan.getOfflineInfor").putExtra("msg", true));
		main.sendBroadcast(new Intent("com.quanquan.getOfflineInfor").putExtra("msg", false));
		ShadowLooper.idleMainLooper();
		// yesterday's message is folded away: the title's category menu lists it under its app
		main.findViewById(R.id.title_center_layout).performClick();
		NewsChannelScreensTest.pick(1);
		assertEquals(0, row(rows(main), "数据结构改到教学楼201"));
		main.findViewById(R.id.title_center_layout).performClick();
		NewsChannelScreensTest.pick(0);

		((EditText) main.findViewById(R.id.search_edit)).setText("班会");
		list = rows(main);
		assertEquals(1, list.getCount());
		assertEquals(0, row(list, notice));
		((EditText) main.findViewById(R.id.search_edit)).setText("");
		list = rows(main);
		list.performItemClick(list.getChildAt(row(list, notice)), row(list, notice), 0);
		assertEquals(NoticeListActivity.class.getName(), MainScreenMenuTest.started(main));
		waitFor(() -> pushFor(rule, "confirmed", "10001"));

		longPress(list, row(list, notice), 1);
		list = rows(main);
		assertEquals(0, row(list, notice));
		longPress(list, 0, 0);
		list = rows(main);
		assertEquals(-1, row(list, notice));
		waitFor(() -> !pushFor(rule, "to", "10001"));

		main.findViewById(R.id.title_bt_add).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertNull(menu.getMenu().findItem(R.id.publishinfor));
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.sweep));
		assertEquals(CaptureActivity.class.getName(), MainScreenMenuTest.started(main));
		main.findViewById(R.id.title_head_photo_framelayout).performClick();
		assertTrue(main.findViewById(R.id.tab_menu_frame).isShown());
	}

	@Test
	public void historyRepliesToAMessageOnce() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Context app = RuntimeEnvironment.getApplication();
		InformationItem ask = message(9, "课程表更新", "数据结构改到教学楼201，收到请回复", 1, "2");
		ask.setAppTypeFlag(50);
		new InformationManager(app).updateInformation(ask);
		message(9, "课程表更新", "体育课停课一次", 2, "");
		new InformationManager(app).CombineLastInfo();

		Intent history = new Intent("lorrilix").addCategory(Intent.CATEGORY_DEFAULT).addCategory("lorrilix")
				.setData(Uri.parse("quanquan://historyinfor?app=9"));
		assertEquals(InformationActivity.class.getName(),
				app.getPackageManager().resolveActivity(history, 0).activityInfo.name);
		InformationActivity screen = Robolectric.buildActivity(InformationActivity.class, history).setup().get();
		ListView list = rows(screen);
		String shown = AppStartTest.shown(screen);
		assertTrue(shown, shown.contains("课程表\n") && shown.contains("待回复") && shown.contains("体育课停课一次"));

		AlertDialog reply = tapForDialog(list, 0);
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		reply = tapForDialog(list, 0);
		EditText text = (EditText) shadowOf(reply).getView();
		text.setText("收到");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject push = rule.server.snapshot().getAsJsonArray("pushes").get(1).getAsJsonObject();
		assertEquals("收到", push.getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());
		assertEquals(51, new InformationManager(app).findInformation(ask.getId()).getAppTypeFlag());
		// replied: the message is only shown again
		assertEquals(null, shadowOf(tapForDialog(list, 0)).getView());
	}

	@Test
	public void aReplyThatFailsAfterOneThatWorkedIsNotSavedAsSent() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Context app = RuntimeEnvironment.getApplication();
		InformationItem first = message(9, "课程表更新", "数据结构改到教学楼201，收到请回复", 1, "2");
		first.setAppTypeFlag(50);
		new InformationManager(app).updateInformation(first);
		InformationItem second = message(9, "课程表更新", "体育课改到周四，收到请回复", 2, "2");
		second.setAppTypeFlag(50);
		new InformationManager(app).updateInformation(second);
		new InformationManager(app).CombineLastInfo();
		Intent history = new Intent("lorrilix").addCategory(Intent.CATEGORY_DEFAULT).addCategory("lorrilix")
				.setData(Uri.parse("quanquan://historyinfor?app=9"));
		InformationActivity screen = Robolectric.buildActivity(InformationActivity.class, history).setup().get();
		ListView list = rows(screen);

		AlertDialog reply = tapForDialog(list, row(list, first.getMessage()));
		((EditText) shadowOf(reply).getView()).setText("收到");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		rule.server.stop();
		list = rows(screen);
		reply = tapForDialog(list, row(list, second.getMessage()));
		((EditText) shadowOf(reply).getView()).setText("收到");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "回复失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(50, new InformationManager(app).findInformation(second.getId()).getAppTypeFlag());
	}
}
