package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrilix.client3_0.registration.InviteVerify;
import com.lorrilix.client3_0.registration.OrganizationSelection;
import com.lorrilix.client3_0.registration.StudentRegister;
import com.lorrilix.client3_0.registration.StudentRegisterInfo;
import com.lorrilix.client3_0.registration.TeacherRegister;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The register button's action sheet, and the screen its button opens. */
	private static Intent chooseFromSheet(String button) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_view).performClick();
		withText(login.getWindow().getDecorView(), button).performClick();
		return shadowOf(login).getNextStartedActivity();
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity screen, int row, String text) {
		((EditText) screen.findViewById(row).findViewById(R.id.value)).setText(text);
	}

	private static void typeCode(Activity screen, String code) {
		int[] boxes = { R.id.number1, R.id.number2, R.id.number3, R.id.number4 };
		for (int i = 0; i < 4; i++) {
			((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
	}

	private String requestCode(Activity screen, String phone) throws Exception {
		type(screen, R.id.username, phone);
		screen.findViewById(R.id.verify_code).performClick();
		waitFor(() -> rule.server.lastSmsCode(phone) != null);
		return rule.server.lastSmsCode(phone);
	}

	@Test
	public void studentRegistersWithAnInviteCode() throws Exception {
		final InviteVerify invite = open(InviteVerify.class, chooseFromSheet("我是学生，我有邀请码"));
		((EditText) invite.findViewById(R.id.invite_code)).setText("WRONG1");
		invite.findViewById(R.id.commit).performClick();
		waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) invite.findViewById(R.id.invite_code)).setText("Q6X2K9");
		invite.findViewById(R.id.commit).performClick();
		waitFor(() -> invite.isFinishing());

		final StudentRegister register = open(StudentRegister.class, shadowOf(invite).getNextStartedActivity());
		typeCode(register, requestCode(register, "13900000009"));
		register.findViewById(R.id.register).performClick();
		waitFor(() -> register.isFinishing());

		StudentRegisterInfo info = open(StudentRegisterInfo.class, shadowOf(register).getNextStartedActivity());
		info.findViewById(R.id.school).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		OrganizationSelection organizations = open(OrganizationSelection.class, pick.intent);
		ListView classes = (ListView) organizations.findViewById(R.id.organization_list);
		assertEquals(2, classes.getAdapter().getCount());
		shadowOf(classes).performItemClick(0);
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(organizations).getResultIntent());
		shadowOf(info).clearNextStartedActivities();

		type(info, R.id.real_name, "赵六");
		type(info, R.id.password, "secret1");
		type(info, R.id.password_confirm, "secret1");
		info.findViewById(R.id.commit).performClick();
		waitFor(() -> rule.server.findUser("13900000009") != null);
		JsonObject user = rule.server.findUser("13900000009");
		assertEquals("赵六", user.get("realname").getAsString());
		assertEquals(1, user.get("unauthed_student").getAsInt());
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void teacherRegisters() throws Exception {
		final TeacherRegister register = open(TeacherRegister.class, chooseFromSheet("我是老师，我要注册"));
		register.findViewById(R.id.register).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertNull(rule.server.findUser("13900000010"));

		typeCode(register, requestCode(register, "13900000010"));
		type(register, R.id.password, "secret2");
		type(register, R.id.password_confirm, "secret2");
		register.findViewById(R.id.register).performClick();
		waitFor(() -> register.isFinishing());
		assertEquals(1, rule.server.findUser("13900000010").get("unauthed_instructor").getAsInt());
		assertTrue(LoginActivityTest.logIn("13900000010", "secret2").isFinishing());
	}
}
