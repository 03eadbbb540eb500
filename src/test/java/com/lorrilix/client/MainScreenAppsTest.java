package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dtr.zbar.scan.CaptureActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.client.zxing.scanner.ScanQRCodeActivityNew;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The apps grid (ApplicationFragment) and the screens only it opens: the QR sign-in scanner,
 * the web apps and the admin tools.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAppsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@After
	public void clearCamera() {
		System.clearProperty("lorrilix.scan");
	}

	/** Scans the text with the camera stand-in and answers the server's reply, the screen closing. */
	private String scan(String text) throws Exception {
		if (text != null) {
			System.setProperty("lorrilix.scan", text);
		} else {
			System.clearProperty("lorrilix.scan");
		}
		ShadowAlertDialog.reset();
		final ScanQRCodeActivityNew scanner = Robolectric.buildActivity(ScanQRCodeActivityNew.class).setup().get();
		ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera.intent).setup().get();
		ShadowActivity shadow = shadowOf(capture);
		shadowOf(scanner).receiveResult(camera.intent, shadow.getResultCode(), shadow.getResultIntent());
		if (text == null) {
			assertTrue(scanner.isFinishing());
			return null;
		}
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(answer).getMessage().toString();
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(scanner.isFinishing());
		return message;
	}

	@Test
	public void scanningASignInsCodeSignsTheStudentInOnce() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		String code = rule.server.baseUrl() + "/?if=UserSignIn&signin_id=1";
		assertEquals("签到成功", scan(code));
		JsonObject signIn = rule.server.snapshot().getAsJsonArray("signins").get(0).getAsJsonObject();
		boolean recorded = false;
		for (JsonElement record : signIn.getAsJsonArray("records")) {
			recorded |= record.getAsJsonObject().get("user_id").getAsString().equals("10001");
		}
		assertTrue(recorded);
		assertEquals("您已经签到过了", scan(code));
		assertEquals("无法识别的二维码", scan("http://shop.example/item?id=3"));
		scan(null);
	}
}
