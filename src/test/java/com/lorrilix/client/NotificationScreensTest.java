package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.DeclarationsTest.next;
import static com.lorrilix.client.DeclarationsTest.open;
import static com.lorrilix.client.DeclarationsTest.rows;
import static com.lorrilix.client.DeclarationsTest.signInAs;
import static com.lorrilix.client.DeclarationsTest.text;
import static com.lorrilix.client.DeclarationsTest.waitForToast;
import static com.lorrilix.client.NoticeScreensTest.dialogMessage;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The 2.x notice screens as lisi (staff): the notices sent, sending to a communication group
 * after the password check, a notice's recipients by reply state and re-pushing to some of them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void signIn() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
	}

	private static void clickYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Types the password into SendNotificationSend's dialog and confirms it. */
	private static void enterPassword(String password) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.passEdit) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.passEdit)).setText(password);
		clickYes();
	}

	@Test
	public void aNoticeToAGroupIsSentAfterThePasswordAndListedWithItsFailedPush() throws Exception {
		SendNotificationListActivity sent = open(SendNotificationListActivity.class, null);
		rows(sent.findViewById(R.id.send_notification_activity), 4);
		sent.findViewById(R.id.title_bt_add).performClick();
		SendNotificationSend compose = open(SendNotificationSend.class, next(sent, SendNotificationSend.class));
		((EditText) compose.findViewById(R.id.sendNotificationedit)).setText("周三下午班委开会。");
		compose.findViewById(R.id.title_bt).performClick();
		waitForToast("请选择接收组");

		compose.findViewById(R.id.sendNotificationAddGroup).performClick();
		SendNotificationAdd groups = open(SendNotificationAdd.class, next(compose, SendNotificationAdd.class));
		ListView list = rows(groups.findViewById(R.id.sendNotificationaddListView), 2);
		String shown = texts(list);
		assertTrue(shown, shown.contains("班委\n  [TextView] 2人") && shown.contains("2014级2班全体\n  [TextView] 1人"));
		list.getChildAt(0).findViewById(R.id.groupAll).performClick();
		groups.findViewById(R.id.title_bt).performClick();

		compose = open(SendNotificationSend.class, next(groups, SendNotificationSend.class));
		assertEquals("周三下午班委开会。", text(compose, R.id.sendNotificationedit));
		compose.findViewById(R.id.title_bt).performClick();
		enterPassword("wrong");
		assertEquals("密码错误", dialogMessage());
		compose.findViewById(R.id.title_bt).performClick();
		enterPassword("123456");
		waitForToast("发送成功");

		// 张三 and 陈晨 have no phone registered: the push failed, and failing again says why
		sent = open(SendNotificationListActivity.class, next(compose, SendNotificationListActivity.class));
		list = rows(sent.findViewById(R.id.send_notification_activity), 5);
		assertTrue(texts(list).startsWith("  [TextView] 周三下午班委开会。\n  [TextView] 推送失败，点击重新推送\n"));
		shadowOf(list).performItemClick(0);
		clickYes();
		assertEquals("重新推送失败：接收人均未登录", dialogMessage());
	}

	@Test
	public void scrolledGroupRowsShowAndToggleTheirOwnGroup() throws Exception {
		// chenchen has 12 groups, more than the screen shows: scrolling reuses the rows of those gone up
		signInAs("chenchen");
		SendNotificationListActivity sent = open(SendNotificationListActivity.class, null);
		sent.findViewById(R.id.title_bt_add).performClick();
		SendNotificationSend compose = open(SendNotificationSend.class, next(sent, SendNotificationSend.class));
		compose.findViewById(R.id.sendNotificationAddGroup).performClick();
		SendNotificationAdd groups = open(SendNotificationAdd.class, next(compose, SendNotificationAdd.class));
		ListView list = (ListView) groups.findViewById(R.id.sendNotificationaddListView);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.groupAll).performClick();
		list.scrollListBy(list.getHeight());
		assertTrue(texts(list), texts(list).endsWith("  [TextView] 毕业设计小组\n  [TextView] 3人\n"));
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView selection = (ImageView) list.getChildAt(i).findViewById(R.id.selection);
			assertEquals(R.drawable.snselectedno, shadowOf(selection.getDrawable()).getCreatedFromResId());
		}
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.groupAll).performClick();
		groups.findViewById(R.id.title_bt).performClick();
		assertArrayEquals(new String[] { "2014级1班全体", "毕业设计小组" },
				next(groups, SendNotificationSend.class).getStringArrayExtra("nameString"));
	}

	@Test
	public void aPreselectedGroupFarDownIsKeptWithoutScrollingToIt() throws Exception {
		signInAs("chenchen");
		// as the groups screen hands its choice back: the last of chenchen's 12 groups
		Intent chosen = new Intent().putExtra("idString", new String[] { "14" }).putExtra("nameString", new String[] { "毕业设计小组" });
		SendNotificationSend compose = open(SendNotificationSend.class, chosen);
		compose.findViewById(R.id.sendNotificationAddGroup).performClick();
		SendNotificationAdd groups = open(SendNotificationAdd.class, next(compose, SendNotificationAdd.class));
		ListView list = (ListView) groups.findViewById(R.id.sendNotificationaddListView);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		groups.findViewById(R.id.title_bt).performClick();
		assertArrayEquals(new String[] { "毕业设计小组" }, next(groups, SendNotificationSend.class).getStringArrayExtra("nameString"));
	}

	@Test
	public void aRepushWithoutTheServerShowsTheNetworkError() throws Exception {
		Intent toGroup = new Intent().putExtra("idString", new String[] { "1" }).putExtra("nameString", new String[] { "班委" });
		SendNotificationSend compose = open(SendNotificationSend.class, toGroup);
		((EditText) compose.findViewById(R.id.sendNotificationedit)).setText("周五前交社会实践报告。");
		compose.findViewById(R.id.title_bt).performClick();
		enterPassword("123456");
		waitForToast("发送成功");
		SendNotificationListActivity sent = open(SendNotificationListActivity.class, next(compose, SendNotificationListActivity.class));
		ListView list = rows(sent.findViewById(R.id.send_notification_activity), 5);
		rule.server.stop();
		shadowOf(list).performItemClick(0);
		clickYes();
		assertEquals(sent.getString(R.string.net_error), dialogMessage());
	}

	@Test
	public void aNoticeNeedingRepliesListsRecipientsByStateAndRepushesTheUnread() throws Exception {
		SendNotificationListActivity sent = open(SendNotificationListActivity.class, null);
		ListView list = rows(sent.findViewById(R.id.send_notification_activity), 4);
		assertTrue(texts(list).contains("明早八点在体育馆集合参加升旗仪式，收到请回复。\n  [TextView] 11-25 18:00\n"
				+ "  [TextView] 阅读1/2\n  [TextView] 回复1/2"));
		shadowOf(list).performItemClick(0);
		SendNotificationDetailActivity detail = open(SendNotificationDetailActivity.class,
				next(sent, SendNotificationDetailActivity.class));
		ListView users = (ListView) detail.findViewById(R.id.list_view);
		waitFor(() -> users.getAdapter().getCount() == 1 + users.getFooterViewsCount());
		shadowOf(users).populateItems();
		assertTrue(texts(users), texts(users).contains("陈晨\n  [TextView] [回复]\n  [TextView] 11-25 18:30\n  [TextView] 收到"));
		assertEquals("已回复 1", text(detail, R.id.button_left));
		assertEquals("未读 1", text(detail, R.id.button_right));

		detail.findViewById(R.id.button_right).performClick();
		waitFor(() -> texts(users).contains("孙丽\n  [TextView] [未读]"));
		// the row 陈晨 was shown in does not keep her reply time
		assertTrue(texts(users), !texts(users).contains("11-25 18:30"));

		detail.findViewById(R.id.repushButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		detail.getWindow().getDecorView().findViewById(102).performClick();
		assertEquals("向 [未读用户] 重新推送通知？", dialogMessage());
		clickYes();
		assertEquals("已向1人重新推送", dialogMessage());
	}

	@Test
	public void thePasswordCheckOpensTheSentNotices() throws Exception {
		NotificationPasswordActivity check = open(NotificationPasswordActivity.class, null);
		assertEquals("李四", text(check, R.id.user_name));
		((EditText) check.findViewById(R.id.pass_edit)).setText("654321");
		check.findViewById(R.id.signin_button).performClick();
		assertEquals("密码错误", dialogMessage());
		((EditText) check.findViewById(R.id.pass_edit)).setText("123456");
		check.findViewById(R.id.signin_button).performClick();
		waitFor(check::isFinishing);
		next(check, SendNotificationListActivity.class);
	}
}
