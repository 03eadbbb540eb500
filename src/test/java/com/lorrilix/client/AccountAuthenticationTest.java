package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.ChatScreensTest.logIn;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.LogInOutUtils;
import com.lorrilix.client3_0.registration.AuthenticationPass;
import com.lorrilix.client3_0.registration.OrganizationSelection;
import com.lorrilix.client3_0.registration.StudentRecommitInfo;
import com.lorrilix.client3_0.registration.StudentWaitForAuthentication;
import com.lorrilix.client3_0.registration.TeacherAuthenticateStep1;
import com.lorrilix.client3_0.registration.TeacherAuthenticateStep2;
import com.lorrilix.client3_0.registration.TeacherAuthenticateStep3;
import com.lorrilix.client3_0.registration.VerifyList;
import com.lorrilix.client3_0.registration.WaitForAuthentication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The authentication screens: the teacher sunli applies to be an instructor with a photo of her
 * work card; 周九, whom the instructor lisi turned down, sends his name and class again; and the
 * waiting and passed screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticationTest {

	/** 周九's registration was turned down by lisi. */
	@Rule
	public ServerRule rule = new ServerRule("\"addTime\": \"2026-12-10 08:30:00\"}",
			"\"addTime\": \"2026-12-10 08:30:00\", \"status\": \"rejected\"}");

	/** The message the server's push leaves in the message list (app 28 or 30). */
	private static InformationManager received(int app, int subtype) {
		InformationItem push = new InformationItem();
		push.setApp(app);
		push.setSubtype(subtype);
		push.setTitle("资格认证");
		push.setMessage("请完成认证");
		push.setBody("");
		push.setTime(new Date());
		InformationManager infos = new InformationManager(RuntimeEnvironment.getApplication());
		infos.createInformation(push);
		return infos;
	}

	private static void type(Activity screen, int row, String text) {
		((EditText) screen.findViewById(row).findViewById(R.id.value)).setText(text);
	}

	@Test
	public void anInstructorsAuthenticationSendsHerWorkCardAndWaits() throws Exception {
		logIn("sunli");
		InformationManager infos = received(28, 1);
		TeacherAuthenticateStep1 intro = Robolectric.buildActivity(TeacherAuthenticateStep1.class).setup().get();
		assertEquals(3, ((ViewPager) intro.findViewById(R.id.photo_view)).getAdapter().getCount());
		intro.findViewById(R.id.authenticate).performClick();

		TeacherAuthenticateStep2 form = open(TeacherAuthenticateStep2.class, next(intro));
		form.findViewById(R.id.commit).performClick();
		assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.real_name, "孙丽");
		type(form, R.id.university, "示例大学");
		type(form, R.id.school, "计算机学院");
		form.findViewById(R.id.commit).performClick();
		assertEquals("请输入工号！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.number, "T2002");
		form.findViewById(R.id.commit).performClick();
		assertEquals("请上传工作证照！", ShadowToast.getTextOfLatestToast());

		// the work card from the gallery
		File card = File.createTempFile("card", ".png");
		FileOutputStream out = new FileOutputStream(card);
		Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		form.findViewById(R.id.number_card).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = next(form);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
		form.findViewById(R.id.commit).performClick();

		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		TeacherAuthenticateStep3 sent = open(TeacherAuthenticateStep3.class, next(form));
		JsonObject request = rule.server.findUser("sunli").getAsJsonObject("instructor_auth");
		assertEquals("T2002", request.get("number").getAsString());
		String link = request.get("idimg").getAsString();
		assertTrue(rule.server.storedFile(link.substring(link.lastIndexOf('/') + 1)).length > 0);
		InformationItem message = infos.findInformationBySRC(28);
		assertEquals(2, message.getSubtype());
		assertEquals("提交成功，等待认证审核中", message.getMessage());

		sent.findViewById(R.id.close).performClick();
		Intent main = next(sent);
		assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
	}

	@Test
	public void aTurnedDownStudentSendsHisNameAndClassAgain() throws Exception {
		LoginActivityTest.signIn("13800000008", "123456");
		InformationManager infos = received(30, 2);
		final StudentRecommitInfo form = Robolectric.buildActivity(StudentRecommitInfo.class).setup().get();
		// the class chosen at registration, from the server
		waitFor(() -> shown(form).contains("计算机学院 2014级2班"));
		form.findViewById(R.id.commit).performClick();
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		type(form, R.id.real_name, "周久");

		form.findViewById(R.id.school).performClick();
		OrganizationSelection classes = open(OrganizationSelection.class, next(form));
		ListView list = (ListView) classes.findViewById(R.id.organization_list);
		assertEquals("计算机学院 2014级1班", list.getItemAtPosition(0));
		shadowOf(list).performItemClick(0);
		shadowOf(form).receiveResult(new Intent(form, OrganizationSelection.class), shadowOf(classes).getResultCode(),
				shadowOf(classes).getResultIntent());
		form.findViewById(R.id.commit).performClick();
		waitFor(() -> form.isFinishing());
		InformationItem message = infos.findInformationBySRC(30);
		assertEquals(3, message.getSubtype());
		assertEquals("请等待您的辅导员审核您的信息", message.getMessage());

		// lisi has him waiting again, in the class he chose
		LogInOutUtils.Logout(form);
		logIn("lisi");
		final VerifyList pending = Robolectric.buildActivity(VerifyList.class).setup().get();
		waitFor(() -> shown(pending).contains("周久"));
		assertTrue(shown(pending), shown(pending).contains("[TextView] 周久\n  [TextView] 13800000008\n  [TextView] 2014级1班\n"));
	}

	@Test
	public void theWaitingAndPassedScreensCloseToTheMainTabs() throws Exception {
		logIn("sunli");
		Application app = RuntimeEnvironment.getApplication();
		Object[][] screens = { { WaitForAuthentication.class, false, "您的认证信息正在审核中，请耐心等待" },
				{ StudentWaitForAuthentication.class, false, "请等待您的辅导员审核您的信息" },
				{ AuthenticationPass.class, false, "恭喜您，辅导员身份认证已通过" },
				{ AuthenticationPass.class, true, "恭喜您，辅导员已通过您的学生身份认证" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) s[0];
			// as the message list opens them (the student's pass with is_student)
			Intent intent = new Intent(app, type);
			if ((Boolean) s[1]) {
				intent.putExtra("is_student", true);
			}
			Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			assertTrue(shown(screen), shown(screen).contains(s[2] + "\n"));
			screen.findViewById(R.id.close).performClick();
			Intent main = next(screen);
			assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
		}
	}
}
