package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginSchoolAndPasswordTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void chosenSchoolIsShownAndUsedToLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.selectSchool_Btn).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(LoginSelectSchoolActivity.class.getName(), opened.intent.getComponent().getClassName());

		final LoginSelectSchoolActivity select = Robolectric.buildActivity(LoginSelectSchoolActivity.class,
				opened.intent).setup().get();
		final ListView list = ((PullToRefreshListView) select.findViewById(R.id.schoollist)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		((EditText) select.findViewById(R.id.search_edit)).setText("师范");
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		assertTrue(select.isFinishing());
		assertEquals(112, shadowOf(select).getResultCode());
		Intent chosen = shadowOf(select).getResultIntent();
		assertEquals("2", chosen.getStringExtra("schoolID"));

		shadowOf(login).receiveResult(opened.intent, 112, chosen);
		assertEquals("示例师范学院", ((TextView) login.findViewById(R.id.SchoolTev)).getText().toString());
		final LoginActivity form = login;
		((EditText) login.findViewById(R.id.stuIDEdit)).setText("2015020101");
		((EditText) login.findViewById(R.id.passEdit)).setText("654321");
		login.findViewById(R.id.signin_button).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("10003", new com.lorrilix.client.data.UserInforData(login).getUserID());
	}

	@Test
	public void resetPasswordWithTheSentCode() throws Exception {
		final LoginResetPasswordActivity reset = Robolectric.buildActivity(LoginResetPasswordActivity.class).setup().get();
		TextView send = (TextView) reset.findViewById(R.id.verify_code);
		send.performClick();
		assertFalse(send.getText().toString().contains("秒"));

		field(reset, R.id.username).setText("zhangsan");
		send.performClick();
		waitFor(() -> "验证短信已发送，请稍候".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(send.getText().toString().startsWith("发送验证码("));
		String code = rule.server.lastResetCode("zhangsan");
		assertNotNull(code);

		assertEquals("请输入验证码", submit(reset, "", "abcdef", "abcdef"));
		assertEquals("两次密码输入不一致", submit(reset, code, "abcdef", "abcdeg"));
		assertEquals("请输入至少6位长度的密码", submit(reset, code, "abc", "abc"));
		assertEquals("请输入至少6位长度的密码", submit(reset, code, "", ""));
		submit(reset, code, "abcdef", "abcdef");
		waitFor(() -> reset.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		assertEquals("密码错误", loginMessage("zhangsan", "123456"));
		assertTrue(LoginActivityTest.logIn("zhangsan", "abcdef").isFinishing());
	}

	private static String loginMessage(String account, String password) throws Exception {
		assertFalse(LoginActivityTest.logIn(account, password).isFinishing());
		return LoginActivityTest.dialogMessage();
	}

	private static EditText field(LoginResetPasswordActivity reset, int row) {
		return (EditText) reset.findViewById(row).findViewById(R.id.value);
	}

	private static String submit(LoginResetPasswordActivity reset, String code, String password, String again) {
		ShadowToast.reset();
		field(reset, R.id.verification_code).setText(code);
		field(reset, R.id.password).setText(password);
		field(reset, R.id.password_confirm).setText(again);
		reset.findViewById(R.id.commitButton).performClick();
		return ShadowToast.getTextOfLatestToast();
	}
}
