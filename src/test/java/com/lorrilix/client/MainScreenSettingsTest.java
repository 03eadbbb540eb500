package com.lorrilix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client3_0.SetRemindActivity;
import com.lorrilix.client3_0.SetUpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The two settings screens: the 2.x SettingActivity and the 3.0 SetUpActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenSettingsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The first shown view under root whose text is this text, or null. */
	static View withText(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(Activity activity, String text) {
		ShadowLooper.idleMainLooper();
		View view = withText(activity.getWindow().getDecorView(), text);
		// the row that holds the text takes the tap
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void settingsTogglesAreSavedOnLeavingAndReadBack() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ToggleButton sound = (ToggleButton) setting.findViewById(R.id.toggle_sound);
		ToggleButton handset = (ToggleButton) setting.findViewById(R.id.toggle_handset);
		SettingData before = new SettingData(setting);
		assertEquals(before.isSoundOn(), sound.isChecked());
		assertEquals(before.isHanset(), handset.isChecked());
		sound.performClick();
		handset.performClick();
		setting.findViewById(R.id.selectBackgroundLayout).performClick();
		assertEquals(ChatBackgroundActivity.class.getName(), MainScreenMenuTest.started(setting));
		setting.findViewById(R.id.changePasswordLayout).performClick();
		assertEquals(ChangePasswordActivity.class.getName(), MainScreenMenuTest.started(setting));
		setting.findViewById(R.id.title_bt_back).performClick();

		SettingData saved = new SettingData(setting);
		assertEquals(!before.isSoundOn(), saved.isSoundOn());
		assertEquals(!before.isHanset(), saved.isHanset());
		assertEquals(before.isVibrationOn(), saved.isVibrationOn());
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(!before.isSoundOn(), ((ToggleButton) again.findViewById(R.id.toggle_sound)).isChecked());
		assertEquals(!before.isHanset(), ((ToggleButton) again.findViewById(R.id.toggle_handset)).isChecked());
	}

	@Test
	public void setUpRowsAndChatBackground() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		click(setUp, "提醒");
		assertEquals(SetRemindActivity.class.getName(), MainScreenMenuTest.started(setUp));
		click(setUp, "关于我们");
		assertEquals(AboutUsActivity.class.getName(), MainScreenMenuTest.started(setUp));
		click(setUp, "修改密码");
		assertEquals(ChangePasswordActivity.class.getName(), MainScreenMenuTest.started(setUp));
		click(setUp, "意见反馈");
		assertEquals(Intent.ACTION_CHOOSER, MainScreenMenuTest.next(setUp).getAction());

		click(setUp, "聊天背景");
		click(setUp, "从相册中选择");
		ShadowActivity.IntentForResult pick = shadowOf(setUp).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(setUp).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		SettingData saved = new SettingData(setUp);
		assertEquals(0, saved.getChatBackId());
		assertEquals("content://media/external/images/media/7", saved.getChatBackUri());
		assertEquals("修改聊天背景成功", ShadowToast.getTextOfLatestToast());

		click(setUp, "聊天背景");
		click(setUp, "使用默认背景");
		saved = new SettingData(setUp);
		assertEquals(1, saved.getChatBackId());
		assertEquals("", saved.getChatBackUri());
	}

	@Test
	public void setUpLogsOutIntoAFreshLogin() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		click(setUp, "退出登录");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(setUp).getNextStartedActivity());
		assertTrue(new UserInforData(setUp).isIsreg());
		click(setUp, "退出登录");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = MainScreenMenuTest.next(setUp);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		assertFalse(new UserInforData(setUp).isIsreg());
	}
}
