/*
 * Settings screen with five on/off rows: new-message notices, class reminders, schedule reminders,
 * sound and vibration. initView labels each row, hides its arrow, shows its toggle and preloads
 * the toggle from SettingData. finish writes all five toggle states back and saves them, so the
 * choices persist whenever the screen closes through finish.
 */
package com.lorrilix.client3_0;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.SettingData;

public class SetRemindActivity extends BaseActivity {

	private LinearLayout ReceiveMessageLayout;
	private LinearLayout ClassRemindLayout;
	private LinearLayout ScheduleRemindLayout;
	private LinearLayout SoundLayout;
	private LinearLayout VibrationLayout;
	
	private ToggleButton IsReceiveMessage;
	private ToggleButton IsClassRemind;
	private ToggleButton IsScheduleRemind;
	private ToggleButton IsSound;
	private ToggleButton IsVibration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested after the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setremind_layout);
		
		initView();
	}
	
	public void initView(){
		// All five rows share one item layout, so each child (ItemName, NextImage, toggle_notice)
		// is looked up inside its own row rather than on the activity.
		ReceiveMessageLayout = (LinearLayout)findViewById(R.id.ReceiveMessageLayout);
		ClassRemindLayout = (LinearLayout)findViewById(R.id.ClassRemindLayout);
		ScheduleRemindLayout = (LinearLayout)findViewById(R.id.ScheduleRemindLayout);
		SoundLayout = (LinearLayout)findViewById(R.id.SoundLayout);
		VibrationLayout = (LinearLayout)findViewById(R.id.VibrationLayout);
		
		((TextView) ReceiveMessageLayout.findViewById(R.id.ItemName))
				.setText("接收新信息通知");
		((TextView) ClassRemindLayout.findViewById(R.id.ItemName))
				.setText("课程提醒");
		((TextView) ScheduleRemindLayout.findViewById(R.id.ItemName))
				.setText("日程提醒");
		((TextView) SoundLayout.findViewById(R.id.ItemName))
				.setText("声音");
		((TextView) VibrationLayout.findViewById(R.id.ItemName))
				.setText("振动");
		
		//设置标题
		((TextView) findViewById(R.id.title_text)).setText("提醒");
		
		ImageView BackButton = (ImageView)findViewById(R.id.title_image_left);
		BackButton.setVisibility(View.VISIBLE);
		BackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes through the overridden finish below, so closing with the back button also
				// saves the settings.
				finish();
			}
		});
		
		((ImageView)ReceiveMessageLayout.findViewById(R.id.NextImage)).setVisibility(View.GONE);
		((ImageView)ClassRemindLayout.findViewById(R.id.NextImage)).setVisibility(View.GONE);
		((ImageView)ScheduleRemindLayout.findViewById(R.id.NextImage)).setVisibility(View.GONE);
		((ImageView)SoundLayout.findViewById(R.id.NextImage)).setVisibility(View.GONE);
		((ImageView)VibrationLayout.findViewById(R.id.NextImage)).setVisibility(View.GONE);
		
		IsReceiveMessage = (ToggleButton)ReceiveMessageLayout.findViewById(R.id.toggle_notice);
		IsClassRemind = (ToggleButton)ClassRemindLayout.findViewById(R.id.toggle_notice);
		IsScheduleRemind = (ToggleButton)ScheduleRemindLayout.findViewById(R.id.toggle_notice);
		IsSound = (ToggleButton)SoundLayout.findViewById(R.id.toggle_notice);
		IsVibration = (ToggleButton)VibrationLayout.findViewById(R.id.toggle_notice);
		
		IsReceiveMessage.setVisibility(View.VISIBLE);
		IsClassRemind.setVisibility(View.VISIBLE);
		IsScheduleRemind.setVisibility(View.VISIBLE);
		IsSound.setVisibility(View.VISIBLE);
		IsVibration.setVisibility(View.VISIBLE);
		
		// Only true values are applied here; a false setting leaves the toggle in whatever initial
		// state the layout gives it.
		SettingData settingData = new SettingData(SetRemindActivity.this);
		if(settingData.isNewInforNotice()){
			IsReceiveMessage.setChecked(true);
		}
		if(settingData.isClassAlarmOn()){
			IsClassRemind.setChecked(true);
		}
		if(settingData.isScheduleAlarmOn()){
			IsScheduleRemind.setChecked(true);
		}
		if(settingData.isSoundOn()){
			IsSound.setChecked(true);
		}
		if(settingData.isVibrationOn()){
			IsVibration.setChecked(true);
		}
		
	}
	
	/**
	 * Saves before closing: each toggle's checked state is written to a fresh SettingData,
	 * SaveSettingData is called, and only then does the activity finish. initView must already
	 * have bound the toggles, or the isChecked calls fail.
	 */
	public void finish(){
		SettingData settingData = new SettingData(SetRemindActivity.this);
		settingData.setNewInforNotice(IsReceiveMessage.isChecked());
		settingData.setClassAlarmOn(IsClassRemind.isChecked());
		settingData.setScheduleAlarmOn(IsScheduleRemind.isChecked());
		settingData.setSoundOn(IsSound.isChecked());
		settingData.setVibrationOn(IsVibration.isChecked());
		settingData.SaveSettingData();
		super.finish();
	}

}
