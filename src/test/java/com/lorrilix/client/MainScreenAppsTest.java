package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dtr.zbar.scan.CaptureActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.client.data.ApplicationItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.preferences.GuidePreferences;
import com.lorrilix.client.zxing.scanner.ScanQRCodeActivityNew;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The apps grid (ApplicationFragment) and the screens only it opens: the QR sign-in scanner,
 * the web apps and the admin tools.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAppsTest {

	/** Every role hides the vote app and adds the library's web app. */
	@Rule
	public ServerRule rule = new ServerRule("\"maskfun\": [], \"exfun\": []",
			"\"maskfun\": [\"vote\"], \"exfun\": [{\"code\": \"library\", \"name\": \"图书馆\", \"pic\": \"drawable://"
					+ R.drawable.app_icon_light_app + "\", \"url\": \"http://library.campus.example/\"}]");

	/** The apps tab of the main screen, once the server's extra app shows. */
	static GridView apps(TabMainActivity main, final boolean extra) throws Exception {
		waitFor(() -> !extra || AppStartTest.shown(main).contains("图书馆"));
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		shadowOf(grid).populateItems();
		return grid;
	}

	/** Taps the app of this name and answers what it started. */
	static Intent tap(TabMainActivity main, GridView grid, String name) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (name.equals(((ApplicationItem) grid.getItemAtPosition(i)).getApplicationName())) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		return MainScreenMenuTest.next(main);
	}

	@Test
	public void appsGridHidesAndAddsTheServersAppsAndOpensThem() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		UserInforData user = new UserInforData(RuntimeEnvironment.getApplication());
		new GuidePreferences(RuntimeEnvironment.getApplication()).setAppPageGuideSet(user.getUidRoleidType(),
				new HashSet<String>(Arrays.asList("code_scan")));
		TabMainActivity main = MainScreenTabsTest.open(null);
		// the apps tab taken from the tab bar: its server icons load while it shows
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("index5");
		GridView grid = apps(main, true);
		String shown = AppStartTest.shown(main);
		assertTrue(shown, shown.startsWith("  [TextView] 应用\n  [TextView] 通讯录") && !shown.contains("管理员")
				&& !shown.contains("投票") && shown.contains("请假"));
		View dot = grid.getChildAt(6).findViewById(R.id.redDot);
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals(ScanQRCodeActivityNew.class.getName(), tap(main, grid, "扫码签到").getComponent().getClassName());
		assertTrue(new GuidePreferences(main).getAppPageGuideSet(user.getUidRoleidType()).isEmpty());
		Intent webApp = tap(main, grid, "信息服务");
		assertEquals(SBWebAppActivity.class.getName(), webApp.getComponent().getClassName());
		assertEquals("https://webapp.campus.example/slightschool/index.html?token=" + user.getUsertoken(),
				webApp.getStringExtra("url"));
		Intent library = tap(main, grid, "图书馆");
		assertEquals(CommonWebActivity.class.getName(), library.getComponent().getClassName());
		assertEquals("http://library.campus.example/", library.getStringExtra("url"));
		assertEquals(ContactAndGroupListActivity.class.getName(), tap(main, grid, "通讯录").getComponent().getClassName());
	}

	@Test
	public void adminAppAsksForTheSmsCheckFirst() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		TabMainActivity main = MainScreenTabsTest.open("index5");
		GridView grid = apps(main, false);
		assertTrue(!AppStartTest.shown(main).contains("请假"));
		assertEquals(MessageAuthenticationActivity.class.getName(), tap(main, grid, "管理员").getComponent().getClassName());
		main.getSharedPreferences("VerifiedTimeData", 0).edit().putLong("verifiedTime", System.currentTimeMillis()).commit();
		assertEquals(AdministratorActivity.class.getName(), tap(main, grid, "管理员").getComponent().getClassName());
	}

	@After
	public void clearCamera() {
		System.clearProperty("lorrilix.scan");
	}

	/** Scans the text with the camera stand-in and answers the server's reply, the screen closing. */
	private String scan(String text) throws Exception {
		final ScanQRCodeActivityNew scanner = scanner(text);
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

	/** The scanner, once the camera stand-in has read the text and handed it back. */
	private ScanQRCodeActivityNew scanner(String text) {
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
		return scanner;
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
		ScanQRCodeActivityNew left = scanner(rule.server.baseUrl() + "/?if=UserSignIn&signin_id=1");
		left.findViewById(R.id.title_bt_back).performClick();
		final TextView hint = (TextView) left.findViewById(R.id.scan_hint);
		waitFor(() -> "您已经签到过了".equals(hint.getText().toString()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}
}
