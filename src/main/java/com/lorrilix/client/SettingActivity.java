/*
 * Shows the app's settings. On creation it loads every switch's state from SettingData and opens
 * the chat background or change-password screens when those rows are tapped. onActivityResult
 * updates a stored image or sound URI for request codes 1 and 2. Overriding finish means the
 * switch states, the sound URI and the language number are written back and saved whenever the
 * screen closes, and then MyApplication is told to refresh its data.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorrilix.client.data.SettingData;

/*
 * 系统设置，显示设置的项目
 */
public class SettingActivity extends BaseActivity {
	/**
	 * The request codes onActivityResult compares against to decide which URI to replace.
	 */
	private static final int IMAGE_SELECT = 1;
	private static final int SOUND_SELECT = 2;
	RelativeLayout selectBackgroundLayout;

	TextView titleTextView;
	ImageView backButton;

	LinearLayout layout;

	ToggleButton newInforNoticeButton;
	ToggleButton classAlarmButton;
	ToggleButton scheduleAlarmButton;

	ToggleButton soundTgButton;
	ToggleButton vibrationTgButton;
	ToggleButton handsetTgButton;

	ToggleButton enterToSendTgButton;
	ImageView imageView;
	RelativeLayout changePasswordLayout;

	Uri chatBackUri;
	String chatBackUriString;
	Uri soundUri;
	String soundUriString;
	/**
	 * Loaded in onCreate and written back unchanged in finish, since no control on this screen
	 * edits it.
	 */
	int translateLanguageNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_setting);
		// 初始化标题
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getString(R.string.setting_title));
		backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   	
				finish();
			}
		});
		
		// 选择聊天背景的按钮
		selectBackgroundLayout = (RelativeLayout) findViewById(R.id.selectBackgroundLayout);
		selectBackgroundLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						ChatBackgroundActivity.class);
				startActivity(intent);
			}
		});

		// 修改密码按钮
		changePasswordLayout = (RelativeLayout) findViewById(R.id.changePasswordLayout);
		changePasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						ChangePasswordActivity.class);
				startActivity(intent);
			}
		});

		// 初始化消息 通知设置 控件
		newInforNoticeButton = (ToggleButton) findViewById(R.id.toggle_notice);
		classAlarmButton = (ToggleButton) findViewById(R.id.toggle_class_notice);
		scheduleAlarmButton = (ToggleButton) findViewById(R.id.toggle_schedule_notice);
		// 初始化 听筒和提示音 控件
		soundTgButton = (ToggleButton) findViewById(R.id.toggle_sound);
		vibrationTgButton = (ToggleButton) findViewById(R.id.toggle_vibration);
		handsetTgButton = (ToggleButton) findViewById(R.id.toggle_handset);

		// 初始化 回车键发送 控件
		enterToSendTgButton = (ToggleButton) findViewById(R.id.toggle_entertosend);

		// 消息、通知设置
		SettingData settingData = new SettingData(this);
		// Each stored flag only switches its button on. A false value leaves the button in the
		// state the layout file gives it.
		if (settingData.isNewInforNotice()) {
			newInforNoticeButton.setChecked(true);
		}

		if (settingData.isClassAlarmOn()) {
			classAlarmButton.setChecked(true);
		}

		if (settingData.isScheduleAlarmOn()) {
			scheduleAlarmButton.setChecked(true);
		}
		if (settingData.isSoundOn()) {
			soundTgButton.setChecked(true);
		}
		if (settingData.isVibrationOn()) {
			vibrationTgButton.setChecked(true);
		}
		if (settingData.isHanset()) {
			handsetTgButton.setChecked(true);
		}
		if (settingData.isEnterToSend()) {
			enterToSendTgButton.setChecked(true);
		}

		chatBackUriString = settingData.getChatBackUri();
		soundUriString = settingData.getSoundUri();
		translateLanguageNumber = settingData.getTranslateLanguageNumber();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply changes anything. The URI is taken from data.getData(), and the
		// request code decides whether it becomes the chat background or the sound.
		if (resultCode == RESULT_OK) {
			if (requestCode == IMAGE_SELECT) {
				chatBackUri = data.getData();
				chatBackUriString = chatBackUri.toString();
			}
			if (requestCode == SOUND_SELECT) {
				soundUri = data.getData();
				soundUriString = soundUri.toString();
			}
		}

	}

	/**
	 * Overrides finish so that saving happens on every path that closes the screen through finish,
	 * both the title back button and the system back key, which calls finish by default.
	 */
	@Override
	public void finish() {
		super.finish();
		// A fresh SettingData is filled from the current switch states, so what gets saved is
		// whatever the user last left on screen.
		SettingData settingData = new SettingData(this);
		settingData.setNewInforNotice(newInforNoticeButton.isChecked());
		settingData.setClassAlarmOn(classAlarmButton.isChecked());
		settingData.setScheduleAlarmOn(scheduleAlarmButton.isChecked());
		settingData.setSoundOn(soundTgButton.isChecked());
		settingData.setVibrationOn(vibrationTgButton.isChecked());
		settingData.setHanset(handsetTgButton.isChecked());
		settingData.setEnterToSend(enterToSendTgButton.isChecked());

		settingData.setSoundUri(soundUriString);
		settingData.setTranslateLanguageNumber(translateLanguageNumber);
		
		// Saves the values first and only then has MyApplication reload its data, so the refreshed
		// app data includes these changes.
		settingData.SaveSettingData();
		
		MyApplication myApplication = (MyApplication)getApplication();
		myApplication.updateAppData();
	}
}
