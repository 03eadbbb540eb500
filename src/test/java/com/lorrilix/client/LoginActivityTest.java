package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.utils.LogInOutUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	static LoginActivity logIn(String account, String password) throws Exception {
		ShadowAlertDialog.reset();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.stuIDEdit)).setText(account);
		((EditText) login.findViewById(R.id.passEdit)).setText(password);
		login.findViewById(R.id.signin_button).performClick();
		waitFor(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return login;
	}

	/** Logs in and drops the screens the login started, so a test sees only the ones it opens. */
	static void signIn(String account, String password) throws Exception {
		logIn(account, password);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void logInLandsOnTabMainWithTheUserStored() throws Exception {
		LoginActivity login = logIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// the app reuses the service's intent for the activity, so only its start can be seen
		assertNotNull(shadowOf(app).getNextStartedService());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
		UserInforData user = new UserInforData(app);
		assertTrue(user.isIsreg());
		assertEquals("10001", user.getUserID());
		assertEquals(rule.server.tokenOf("10001"), user.getUsertoken());

		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
		assertEquals(user.getUserRealName(), ((TextView) main.findViewById(R.id.ownerName)).getText().toString());
	}

	@Test
	public void anotherAccountsLogInForgetsThePreviousUsersCircles() throws Exception {
		logIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		CircleManager circles = new CircleManager(app);
		circles.syncCircleInfor("2");
		assertNotNull(circles.getCircleByID("2"));
		LogInOutUtils.Logout(app);
		logIn("lisi", "123456");
		assertNull(circles.getCircleByID("2"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = logIn("zhangsan", "wrong");
		assertFalse(login.isFinishing());
		assertEquals("密码错误", dialogMessage());
		assertFalse(new UserInforData(login).isIsreg());
	}

	@Test
	public void serverDownShowsGetdataError() throws Exception {
		rule.server.stop();
		LoginActivity login = logIn("zhangsan", "123456");
		assertFalse(login.isFinishing());
		assertEquals(login.getString(R.string.getdata_error), dialogMessage());
	}

	@Test
	public void signedInLaunchChecksTheVersionAndEnters() throws Exception {
		logIn("zhangsan", "123456");
		final LoginActivity splash = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(splash.findViewById(R.id.versionText));
		waitFor(() -> splash.isFinishing());
		assertEquals(TabMainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
