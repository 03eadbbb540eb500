/*
 * When the user unlocks the device, reschedules today's and tomorrow's class alarms and upcoming
 * schedule alarms through AlarmFunctionTool, each kind only if its setting is on. Other broadcasts
 * are ignored.
 */
package com.lorrilix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrilix.client.data.SettingData;

public class ClassAndScheduleReceiver extends BroadcastReceiver {

	private Context context;
	private int noticeIdBase = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			SettingData settingData = new SettingData(context);	
			AlarmFunctionTool alarmFunctionTool = new AlarmFunctionTool(context);
			if(settingData.isClassAlarmOn())
				alarmFunctionTool.sendClassAlarmBroadcast();
			if(settingData.isScheduleAlarmOn())
				alarmFunctionTool.sendScheduleAlarmBroadcast();
		}
	}

}
