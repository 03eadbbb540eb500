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
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.preferences.ApplicationHidePreferences;
import com.lorrilix.client.utils.DESEncrypt;
import com.lorrilix.client.utils.LogInOutUtils;
import com.lorrilix.client3_0.registration.StudentRecommitInfo;
import com.lorrilix.client3_0.registration.VerifyList;
import com.lorrilix.view.CustomEditDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens: changing the password, the SMS check before the admin tools, switching
 * roles, approving students and the 2.x own-info list, each opened as its opener opens it (no
 * extras) after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/** With 赵六, a teaching assistant of the second school who is also a student there. */
	@Rule
	public ServerRule rule = new ServerRule("\n\t\t}\n\t],\n\t\"invitations\"", "\n\t\t},\n\t\t{\"userID\": \"10010\", "
			+ "\"account\": \"zhaoliu\", \"phone\": \"13800000010\", \"password\": \"e10adc3949ba59abbe56e057f20f883e\", "
			+ "\"realname\": \"赵六\", \"sc_id\": \"2\", \"roles\": ["
			+ "{\"role_id\": \"204\", \"role_type\": \"0\", \"role_name\": \"文学院助教\", \"orgs\": [], \"maskfun\": [], \"exfun\": []}, "
			+ "{\"role_id\": \"102\", \"role_type\": \"1\", \"role_name\": \"文学院2015级1班\", \"orgid\": 21, "
			+ "\"maskfun\": [\"vote\"], \"exfun\": []}]}\n\t],\n\t\"invitations\"");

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
		waitFor(() -> screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null);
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
		// the big-data page is handed the token over https
		shadowOf(tools).performItemClick(0);
		assertTrue(next(admin).getStringExtra("url").startsWith("https://"));
	}

	@Test
	public void theAdminToolsNoticeTileAsksForTheSmsCheckAfterADay() throws Exception {
		logIn("lisi");
		AdministratorActivity admin = Robolectric.buildActivity(AdministratorActivity.class).setup().get();
		SharedPreferences verified = admin.getSharedPreferences("VerifiedTimeData", Context.MODE_PRIVATE);
		verified.edit().putLong("verifiedTime", System.currentTimeMillis() - 25 * 60 * 60 * 1000).commit();
		GridView tools = (GridView) admin.findViewById(R.id.gridview);
		shadowOf(tools).performItemClick(1);
		assertEquals(MessageAuthenticationActivity.class.getName(), next(admin).getComponent().getClassName());
		verified.edit().putLong("verifiedTime", System.currentTimeMillis()).commit();
		shadowOf(tools).performItemClick(1);
		assertEquals(SendNotificationListActivity.class.getName(), next(admin).getComponent().getClassName());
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

	/** The row of the pending student with this name. */
	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppStartTest.texts(list.getChildAt(i)).contains("] " + name + "\n")) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void approvingAndTurningDownStudentsChangesTheirState() throws Exception {
		logIn("lisi");
		final VerifyList pending = Robolectric.buildActivity(VerifyList.class).setup().get();
		waitFor(() -> shown(pending).contains("周九"));
		final ListView list = (ListView) pending.findViewById(R.id.students);
		rowOf(list, "吴十").findViewById(R.id.accept).performClick();
		waitFor(() -> !shown(pending).contains("吴十"));
		JsonObject approved = rule.server.findUser("13800000009");
		assertEquals(0, approved.get("unauthed_student").getAsInt());
		assertEquals("计算机学院2014级1班", approved.getAsJsonArray("roles").get(0).getAsJsonObject().get("role_name").getAsString());

		rowOf(list, "周九").findViewById(R.id.wrong).performClick();
		waitFor(() -> list.getCount() == 0);
		assertEquals("rejected", rule.server.findUser("13800000008").getAsJsonObject("pending").get("status").getAsString());
	}

	@Test
	public void aTurnedDownStudentIsAskedAtLoginToSendHisDetailsAgain() throws Exception {
		logIn("lisi");
		final VerifyList pending = Robolectric.buildActivity(VerifyList.class).setup().get();
		waitFor(() -> shown(pending).contains("周九"));
		rowOf((ListView) pending.findViewById(R.id.students), "周九").findViewById(R.id.wrong).performClick();
		waitFor(() -> rule.server.findUser("13800000008").getAsJsonObject("pending").has("status"));
		LogInOutUtils.Logout(pending);
		LoginActivityTest.signIn("13800000008", "123456");
		TabMainActivity main = MainScreenTabsTest.open(null);
		ListView list = MainScreenMessagesTest.rows(main);
		int row = MainScreenMessagesTest.row(list, "你的认证资料有误，请重新填写！");
		assertTrue(shown(main), row >= 0);
		list.performItemClick(list.getChildAt(row), row, 0);
		assertEquals(StudentRecommitInfo.class.getName(), MainScreenMenuTest.started(main));
	}

	@Test
	public void passAllApprovesOnlyTheStudentsShown() throws Exception {
		logIn("lisi");
		final VerifyList pending = Robolectric.buildActivity(VerifyList.class).setup().get();
		waitFor(() -> shown(pending).contains("周九"));
		((EditText) pending.findViewById(R.id.filter_edit)).setText("周");
		assertFalse(shown(pending).contains("吴十"));
		pending.findViewById(R.id.pass_all).performClick();
		waitFor(() -> !rule.server.findUser("13800000008").has("pending"));
		assertTrue(rule.server.findUser("13800000009").has("pending"));
		// the approved student does not come back when the filter is cleared
		waitFor(() -> !shown(pending).contains("周九"));
		((EditText) pending.findViewById(R.id.filter_edit)).setText("");
		assertTrue(shown(pending).contains("吴十"));
		assertFalse(shown(pending).contains("周九"));
	}

	@Test
	public void theOwnInfoListEditsAndReloadsTheCachedProfile() throws Exception {
		logIn("zhangsan");
		OwnerInforActivity info = Robolectric.buildActivity(OwnerInforActivity.class).setup().get();
		String screen = shown(info);
		assertTrue(screen, screen.startsWith("  [TextView] 个人资料\n  [Button] 编辑\n  [TextView] 张三\n"));
		assertTrue(screen, screen.contains("[TextView] 昵称\n  [TextView] 小张\n"));

		info.findViewById(R.id.title_bt).performClick();
		IntentForResult toEdit = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(OwnerInforActivity.EDIT_INFOR, toEdit.requestCode);
		OwnerInforEditActivity edit = open(OwnerInforEditActivity.class, toEdit.intent);
		ListView rows = (ListView) edit.findViewById(R.id.ownerInforList);
		// the login name is fixed; the nickname opens the edit dialog
		shadowOf(rows).performItemClick(0);
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomEditDialog);
		shadowOf(rows).performItemClick(1);
		CustomEditDialog dialog = (CustomEditDialog) ShadowDialog.getLatestDialog();
		assertEquals("小张", dialog.getEditText().getText().toString());
		dialog.getEditText().setText("阿三");
		dialog.findViewById(R.id.edit_dialog_positive).performClick();
		waitFor(() -> rule.server.findUser("zhangsan").get("nickname").getAsString().equals("阿三"));

		shadowOf(info).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);
		assertTrue(shown(info), shown(info).contains("[TextView] 昵称\n  [TextView] 阿三\n"));
	}
}
