package com.lorrilix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The two settings screens: the 2.x SettingActivity and the 3.0 SetUpActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenSettingsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** Taps the shown button of the chat background's action sheet with this text. */
	static boolean sheet(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (sheet(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static void background(SetUpActivity setUp, String choice) {
		setUp.findViewById(R.id.BackgroundLayout).performClick();
		MainScreenMenuTest.next(setUp);
		sheet(setUp.getWindow().getDecorView(), choice);
	}

	@Test
	public void settingsTogglesAreSavedOnLeavingAndReadBack() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ToggleButton sound = (ToggleButton) setting.findViewById(R.id.toggle_sound);
		SettingData before = new SettingData(setting);
		assertEquals(before.isSoundOn(), sound.isChecked());
		sound.performClick();
		MainScreenTabsTest.rowsOpen(setting, R.id.selectBackgroundLayout, ChatBackgroundActivity.class,
				R.id.changePasswordLayout, ChangePasswordActivity.class);
		setting.findViewById(R.id.title_bt_back).performClick();
		assertEquals(!before.isSoundOn(), new SettingData(setting).isSoundOn());
		assertEquals(before.isVibrationOn(), new SettingData(setting).isVibrationOn());
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(!before.isSoundOn(), ((ToggleButton) again.findViewById(R.id.toggle_sound)).isChecked());
	}

	@Test
	public void setUpRowsChatBackgroundAndLogOut() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		MainScreenTabsTest.rowsOpen(setUp, R.id.RemindLayout, SetRemindActivity.class, R.id.AboutLayout,
				AboutUsActivity.class, R.id.PasswordLayout, ChangePasswordActivity.class);
		setUp.findViewById(R.id.OpinionLayout).performClick();
		assertEquals(Intent.ACTION_CHOOSER, MainScreenMenuTest.next(setUp).getAction());

		background(setUp, "从相册中选择");
		ShadowActivity.IntentForResult pick = shadowOf(setUp).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(setUp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo.toString(), new SettingData(setUp).getChatBackUri());
		assertEquals("修改聊天背景成功", ShadowToast.getTextOfLatestToast());
		background(setUp, "使用默认背景");
		assertEquals(1, new SettingData(setUp).getChatBackId());
		assertEquals("", new SettingData(setUp).getChatBackUri());

		setUp.findViewById(R.id.ExitButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = MainScreenMenuTest.next(setUp);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		assertFalse(new UserInforData(setUp).isIsreg());
	}
}
