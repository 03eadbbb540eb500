/*
 * Turns an alarm broadcast into a status-bar notification. The extras set by AlarmFunctionTool
 * (title, content, type, alarmId, _ID) choose the screen opened on tap and the icon. The sound and
 * vibration settings in SettingData choose the notification defaults. A notification is posted
 * only when the alarm setting for its type is on, and it is posted under alarmId, so a later alarm
 * with the same id replaces it.
 */
package com.lorrilix.client.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorrilix.client.R;
import com.lorrilix.client.ScheduleDetailActivity;
import com.lorrilix.client.TabMainActivity;
import com.lorrilix.client.data.SettingData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	private Context context;
	private NotificationManager mNotificationManager;
	private boolean isAlarmOn = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("COCO : ", "AlarmBroadcastReceiver ");
		this.context = context;
		if(context != null){
			SettingData settingData = new SettingData(context);
			String textTitle = intent.getStringExtra("title");
			String textContent = intent.getStringExtra("content");
			// Missing extras fall back to 0 for time, type and alarmId, and to -1 for _ID.
			long alarmTimeInMills = intent.getLongExtra("timeInMills",0);
			int type = intent.getIntExtra("type", 0);
			int alarmId = intent.getIntExtra("alarmId",0);
			long _ID = intent.getLongExtra("_ID",-1);
			long nowInMills = System.currentTimeMillis();
			// The alarm and current times are formatted only for the log output below.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");	
			Date alarmDate = new Date();
			String alarmTimeString;
			alarmDate.setTime(alarmTimeInMills);
			alarmTimeString = sdf.format(alarmDate);
			String nowTimeString;
			alarmDate = new Date();
			alarmDate.setTime(nowInMills);
			nowTimeString = sdf.format(alarmDate);
			System.out.println("COCO alarmTime = " + alarmTimeString + " nowTime = " + nowTimeString);
			System.out.println("COCO alarmTimeInMills = " + alarmTimeInMills + " nowInMills = "
					+ nowInMills);
			System.out.println("COCO ==========================================");

			System.out.println("COCO IN");
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int icon;
			PendingIntent pendintent;
			Intent it = new Intent();
			// Type 1 is a class alarm that opens the main tabs on "index3"; type 2 is a schedule
			// alarm that opens the detail screen for _ID. Any other type leaves isAlarmOn false,
			// so nothing is posted.
			switch (type) {
			case 1:
				it.setClass(context, TabMainActivity.class);
				it.putExtra("tab", "index3");
				icon = R.drawable.icon_infor_calendar;
				if (settingData.isClassAlarmOn())
					isAlarmOn = true;
				break;
			case 2:
				it.setClass(context, ScheduleDetailActivity.class);
				it.putExtra("_ID",_ID);
				if (settingData.isScheduleAlarmOn())
					isAlarmOn = true;
				icon = R.drawable.logo;
				break;
			default:
				it.setClass(context, TabMainActivity.class);
				icon = R.drawable.logo;
				break;
			}
			String text =  textTitle + " " + textContent;
			// This first Notification only carries the chosen defaults, which the builder below
			// copies into the notification actually posted.
			Notification notification = new Notification(icon, text,
					nowInMills);
			// Example: sound on and vibration off gives DEFAULT_SOUND only; both off falls back to
			// DEFAULT_LIGHTS.
			if (settingData.isSoundOn() && settingData.isVibrationOn()) {
				notification.defaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
			} else if (settingData.isSoundOn()) {
				notification.defaults = Notification.DEFAULT_SOUND;
			} else if (settingData.isVibrationOn()) {
				notification.defaults = Notification.DEFAULT_VIBRATE;
			} else { // default
				notification.defaults = Notification.DEFAULT_LIGHTS;
			}

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (isAlarmOn) {
				// Using alarmId as the request code keeps each alarm's tap intent separate;
				// FLAG_UPDATE_CURRENT swaps in the new extras when the same id comes again.
				pendintent = PendingIntent.getActivity(context,
						alarmId, it, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				notification = new Notification.Builder(context)
						.setSmallIcon(icon).setTicker(text).setWhen(nowInMills)
						.setContentTitle(textTitle).setContentText(textContent)
						.setContentIntent(pendintent).setDefaults(notification.defaults)
						.setAutoCancel(true).build();
				mNotificationManager.notify(alarmId, notification);
			}

		}

	}

}
