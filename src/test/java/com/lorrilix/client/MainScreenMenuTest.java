package com.lorrilix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrilix.client.data.UserInforData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The side menu of the main screen (TabMenuFragment): profile, role, settings, about, help and
 * log out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenMenuTest {

	@Rule
	public ServerRule rule = new ServerRule();

	static Intent next(android.app.Activity activity) {
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	static String started(android.app.Activity activity) {
		return next(activity).getComponent().getClassName();
	}

	@Test
	public void sideMenuOpensItsScreensAndLogsOut() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		UserInforData user = new UserInforData(org.robolectric.RuntimeEnvironment.getApplication());
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		View menu = main.findViewById(R.id.tab_menu_frame);
		assertFalse(menu.isShown());
		main.SildingMenuToggle();
		assertTrue(menu.isShown());
		String shown = AppStartTest.texts(menu);
		assertTrue(shown, shown.contains(user.getUserRealName()) && shown.contains(user.getUserStatus()));

		main.findViewById(R.id.settingLayout).performClick();
		assertEquals(SettingActivity.class.getName(), started(main));
		main.findViewById(R.id.quanquanLayout).performClick();
		Intent about = next(main);
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertTrue(AppStartTest.shown(aboutUs).contains("版本 3.5"));
		main.findViewById(R.id.helpLayout).performClick();
		Intent help = next(main);
		assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("使用帮助", help.getStringExtra("title"));
		main.findViewById(R.id.rebackLayout).performClick();
		assertEquals(Intent.ACTION_CHOOSER, next(main).getAction());

		main.findViewById(R.id.logoutBtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());
		assertFalse(new UserInforData(main).isIsreg());
	}

	@Test
	public void profileAndRoleSwitchComeBackToTheMenu() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		View dot = main.findViewById(R.id.head_image_dot);
		assertTrue(dot.isShown() || dot.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.ownerName).performClick();
		ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(UserInforActivityNew.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(1, profile.intent.getIntExtra("type", 0));
		assertEquals(View.GONE, dot.getVisibility());

		UserInforData user = new UserInforData(main);
		user.setUserStatus("辅导员");
		user.SaveUserData();
		TextView status = (TextView) main.findViewById(R.id.ownerSchool);
		// only the switch's "switched" result (1121) reads the status again
		for (int result : new int[] { 0, 1121 }) {
			assertFalse("辅导员".equals(status.getText().toString()));
			main.findViewById(R.id.ownerSwitchStatus).performClick();
			ShadowActivity.IntentForResult role = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(SwitchStatusActivity.class.getName(), role.intent.getComponent().getClassName());
			shadowOf(main).receiveResult(role.intent, result, null);
		}
		assertEquals("辅导员", status.getText().toString());
	}
}
