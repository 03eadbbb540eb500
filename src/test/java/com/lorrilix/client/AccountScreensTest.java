package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.ChatScreensTest.logIn;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.LoginActivityTest.dialogMessage;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.preferences.ApplicationHidePreferences;
import com.lorrilix.client.utils.DESEncrypt;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens: changing the password, the SMS check before the admin tools, and switching
 * roles, each opened as its opener opens it (no extras) after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private static ChangePasswordActivity changePassword(String oldpwd, String newpwd, String confirm) {
		ShadowAlertDialog.reset();
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.oldPassEdit)).setText(oldpwd);
		((EditText) screen.findViewById(R.id.newPassEdit)).setText(newpwd);
		((EditText) screen.findViewById(R.id.confirmPassEdit)).setText(confirm);
		screen.findViewById(R.id.confirm_button).performClick();
		return screen;
	}

	@Test
	public void changingThePasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
		logIn("zhangsan");
		final ChangePasswordActivity screen = changePassword("123456", "abc2026", "abc2026");
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DESEncrypt.MD5encryptOnce("abc2026"), rule.server.findUser("zhangsan").get("password").getAsString());
		// a second later the user is logged out and back on the login screen
		waitFor(() -> screen.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
		assertFalse(new UserInforData(screen).isIsreg());

		assertFalse(LoginActivityTest.logIn("zhangsan", "123456").isFinishing());
		assertEquals("密码错误", dialogMessage());
		assertTrue(LoginActivityTest.logIn("zhangsan", "abc2026").isFinishing());
	}

	@Test
	public void thePasswordChecksShowTheirMessages() throws Exception {
		logIn("zhangsan");
		String[][] cases = { { "123456", "", "", "新密码不可为空，请重新输入。" },
				{ "", "abc2026", "abc2026", "原密码不可为空，请重新输入。" },
				{ "123456", "abc2026", "", "确认密码不可为空，请重新输入。" },
				{ "123456", "abc12", "abc12", "请输入至少6位长度的密码。" },
				{ "123456", "123456", "123456", "您输入的原密码与新密码相同，请重新输入。" },
				{ "123456", "abc2026", "abc2027", "两次输入新密码不一致，请重试。" } };
		for (String[] c : cases) {
			changePassword(c[0], c[1], c[2]);
			assertEquals(c[3], dialogMessage());
		}
		// a wrong old password is refused by the server, whose message is shown
		changePassword("654321", "abc2026", "abc2026");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("原密码错误", dialogMessage());
		rule.server.stop();
		changePassword("123456", "abc2026", "abc2026");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), dialogMessage());
	}

	@Test
	public void theSmsCheckOpensTheAdminToolsAndRecordsTheTime() throws Exception {
		logIn("lisi");
		final MessageAuthenticationActivity check = Robolectric.buildActivity(MessageAuthenticationActivity.class).setup().get();
		EditText code = (EditText) check.findViewById(R.id.verifyCodeEdit);
		check.findViewById(R.id.commitButton).performClick();
		assertEquals("请输入验证短信中的验证码！", dialogMessage());

		check.findViewById(R.id.sendMessageButton).performClick();
		waitFor(() -> rule.server.lastSmsCode("13800000002") != null);
		String sent = rule.server.lastSmsCode("13800000002");
		waitFor(() -> "请求成功，请在输入框输入您收到的验证码".equals(ShadowToast.getTextOfLatestToast()));
		// locked for a minute
		assertTrue(shown(check), shown(check).contains("发送验证码(5"));

		code.setText(sent.equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.commitButton).performClick();
		waitFor(() -> "验证码错误，请重新输入".equals(dialogMessage()));
		assertFalse(check.isFinishing());

		code.setText(sent);
		long before = System.currentTimeMillis();
		check.findViewById(R.id.commitButton).performClick();
		waitFor(() -> check.isFinishing());
		long verified = check.getSharedPreferences("VerifiedTimeData", Context.MODE_PRIVATE).getLong("verifiedTime", 0);
		assertTrue(verified >= before);

		AdministratorActivity admin = open(AdministratorActivity.class, next(check));
		String screen = shown(admin);
		assertTrue(screen, screen.startsWith("  [TextView] 管理员\n  [TextView] 大数据\n  [TextView] 消息发布\n"));
		GridView tools = (GridView) admin.findViewById(R.id.gridview);
		shadowOf(tools).performItemClick(3);
		assertEquals(BigDataStudentListActivity.class.getName(), next(admin).getComponent().getClassName());
	}

	@Test
	public void switchingTheRoleStoresItAndTellsTheApp() throws Exception {
		logIn("zhaoliu");
		Application app = RuntimeEnvironment.getApplication();
		final SwitchStatusActivity roles = Robolectric.buildActivity(SwitchStatusActivity.class).setup().get();
		waitFor(() -> shown(roles).contains("文学院2015级1班"));
		String screen = shown(roles);
		assertTrue(screen, screen.contains("[TextView] 文学院助教-教师\n  [TextView] 文学院2015级1班-学生\n"));
		ListView list = ((PullToRefreshListView) roles.findViewById(R.id.schoollist)).getRefreshableView();
		assertTrue(list.getChildAt(0).findViewById(R.id.SelectStatus).isShown());
		assertFalse(list.getChildAt(1).findViewById(R.id.SelectStatus).isShown());

		shadowOf(list).performItemClick(1);
		waitFor(() -> roles.isFinishing());
		assertEquals(SwitchStatusActivity.CHANGE_STATUS, shadowOf(roles).getResultCode());
		UserInforData user = new UserInforData(app);
		assertEquals("102", user.getUserRoleId());
		assertEquals("1", user.getUserType());
		assertEquals("102", rule.server.findUser("zhaoliu").get("current_role").getAsString());
		// the apps grid rebuilds on the broadcast, hiding what the new role masks
		assertEquals("com.quanquan.SwitchStatus", shadowOf(app).getBroadcastIntents().get(
				shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertTrue(new ApplicationHidePreferences(app).getAppHideSet(user.getUidRoleidType()).contains("vote"));
	}

	@Test
	public void theRoleListShowsAnErrorWhenTheServerIsDown() throws Exception {
		logIn("zhaoliu");
		rule.server.stop();
		ShadowAlertDialog.reset();
		Activity roles = Robolectric.buildActivity(SwitchStatusActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(roles.getString(R.string.getdata_error), dialogMessage());
	}
}
