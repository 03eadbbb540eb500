/*
 * Schedules reminder alarms with AlarmManager that later reach AlarmBroadcastReceiver. Class
 * alarms come from ClassManager for today and tomorrow, each set 15 minutes before the class time
 * TermsDate gives. Schedule alarms come from ScheduleManager at each item's own time. Only future
 * times are scheduled, and each PendingIntent's request code is the item's list index plus a type
 * base, so rescheduling replaces the earlier alarm at the same index. Each alarm is set or
 * cancelled according to the matching setting in SettingData.
 */
package com.lorrilix.client.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorrilix.client.R;
import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.ScheduleItem;
import com.lorrilix.client.database.ScheduleManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmFunctionTool {
	Context mContext;
	SettingData settingData;

	public AlarmFunctionTool(Context context) {
		mContext = context;
		settingData = new SettingData(mContext);
	}

	/**
	 * Keeps class alarm ids (1000 + index) apart from schedule alarm ids (2000 + index); any other
	 * type gets 0.
	 */
	public int alarmIdBase(int type) {
		int base;
		switch (type) {
		case 1:
			base = 1000;
			break;
		case 2:
			base = 2000;
			break;
		default:
			base = 0;
			break;
		}
		return base;
	}

	public void sendClassAlarmBroadcast() {
		Calendar nowCalendar = Calendar.getInstance();
		Calendar tomorrowCalendar = Calendar.getInstance();
		tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1);
		int todayDay, tomorrowDay;

		// Calendar counts Sunday as 1 through Saturday as 7; subtracting 1 and mapping 0 to 7
		// gives Monday 1 through Sunday 7. Example: on Sunday this gives 0, then 7, and tomorrow
		// goes from 8 to 1.
		todayDay = nowCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (todayDay == 0) {
			todayDay = 7;
		}
		tomorrowDay = todayDay + 1;
		// 周日的下一天是周一
		if (tomorrowDay == 8) {
			tomorrowDay = 1;
		}
		TermsDate mTermsDate = new TermsDate(mContext);
		int WeekNumber = mTermsDate.GetTeachWeek(nowCalendar.getTime());
		// Tomorrow's teaching week is read on its own, so Monday's classes after a Sunday use the
		// new week.
		int tomorrowWeekNumber = mTermsDate.GetTeachWeek(tomorrowCalendar
				.getTime());
		ClassManager dataMag = new ClassManager(mContext);
		List<ClassInfo> todayClassList = dataMag.GetClassByDays(WeekNumber,
				todayDay);
		List<ClassInfo> tomorrowClassList = dataMag.GetClassByDays(
				tomorrowWeekNumber, tomorrowDay);
		// Tomorrow's classes are appended after today's, so any index at or above this count marks
		// an entry for tomorrow.
		int todayClassListSize = todayClassList.size();
		todayClassList.addAll(tomorrowClassList);
		SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat nFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar time = Calendar.getInstance();
		Date date;

		if (todayClassList.size() > 0) {
			for (int u = 0; u < todayClassList.size(); u++) {
				// Element 1 of the returned array is read as an "HH:mm" time and serves as the
				// class time in both the alarm and the message.
				String[] classtime = mTermsDate.GetTeachTime(
						todayClassList.get(u).getFromClassNum(),
						todayClassList.get(u).getClassNumLen());
				try {
					date = mFormat.parse(classtime[1]);
					time.setTime(date);
				} catch (Exception e) {
				}
				String classTimeString, classRoomString, classNameString, classInfoString;
				classTimeString = classtime[1];
				classRoomString = todayClassList.get(u).getClassRoom();
				classNameString = todayClassList.get(u).getClassname();
				classInfoString = classTimeString + " " + classRoomString
						+ " " + classNameString;
				String classTime = classtime[1];
				String[] splitTimeString = classTime.split(":");
				int classHour = 0;
				int classMinute = 0;
				Calendar alarmCalendar = Calendar.getInstance();
				if (splitTimeString != null) {
					try {
						classHour = Integer.parseInt(splitTimeString[0]);
						classMinute = Integer.parseInt(splitTimeString[1]);
					} catch (Exception e) {
						// An unparsable time ends the whole method, so no later class in the list
						// gets an alarm.
						return;
					}
				}

				// alarmCalendar starts at now, so only hour and minute are replaced and seconds
				// stay from the current moment. Example: a class at 08:00 gives an alarm at 07:45
				// today, or at 07:45 tomorrow for an entry from tomorrow's list.
				alarmCalendar.set(Calendar.HOUR_OF_DAY, classHour);
				alarmCalendar.set(Calendar.MINUTE, classMinute);
				alarmCalendar.add(Calendar.MINUTE, -15);// 设置成15分钟前
				if (u >= todayClassListSize) {
					alarmCalendar.add(Calendar.DAY_OF_MONTH, 1);// 明天的课程
				}
				// Times already past are skipped rather than fired late.
				if (nowCalendar.getTimeInMillis() <= alarmCalendar
						.getTimeInMillis()) {
					System.out.println("COCO: alarmCalendar = "
							+ nFormat.format(alarmCalendar.getTime()));
					// Example: the third entry (u = 2) gets id 1002.
					int alarmId = u + alarmIdBase(1);
					Intent alarmIntent = new Intent(mContext,AlarmBroadcastReceiver.class);
					alarmIntent.putExtra("title",mContext.getString(R.string.class_alarm_title));
					alarmIntent.putExtra("timeInMills",alarmCalendar.getTimeInMillis());
					alarmIntent.putExtra("type", 1);
					alarmIntent.putExtra("content", classInfoString);
					alarmIntent.putExtra("alarmNum", todayClassList.size());
					alarmIntent.putExtra("alarmId", alarmId);
					alarmIntent.putExtra("_ID", -1);
					
					// The same id with FLAG_UPDATE_CURRENT reuses the earlier PendingIntent with
					// new extras, so set replaces and cancel removes the alarm for that index.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,alarmId, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
					
					AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					if(settingData.isClassAlarmOn()){
						alarmManager.set(AlarmManager.RTC_WAKEUP,alarmCalendar.getTimeInMillis(), pendingIntent);
				    }else
				    {
				    	alarmManager.cancel(pendingIntent);
				    }
				}
			}
		}

	}

	public void sendScheduleAlarmBroadcast() {
		ScheduleManager mscheduleManager = new ScheduleManager(mContext);
		Calendar nowCalendar = Calendar.getInstance();
		Date nowDate = nowCalendar.getTime();
		List<ScheduleItem> scheduleList = new ArrayList<ScheduleItem>();
		// Schedules are looked up from the current date; a null or empty list schedules nothing.
		scheduleList = mscheduleManager.findSchedule(nowDate);
		int alarmId;
		if (scheduleList != null && scheduleList.size() != 0) {
			for (int i = 0; i < scheduleList.size(); i++) {
				Calendar alarmCalendar = Calendar.getInstance();
				alarmCalendar.setTime(scheduleList.get(i).getTime());
				// Only items whose time is still ahead get an alarm, set at the item's own time
				// with no lead.
				if (nowCalendar.getTimeInMillis() <= alarmCalendar
						.getTimeInMillis()) {
					// Schedule ids start at 2000, so they never share a request code with class
					// ids while fewer than 1000 classes are listed.
					alarmId = i + alarmIdBase(2);
					Intent alarmIntent = new Intent(mContext,AlarmBroadcastReceiver.class);
					alarmIntent.putExtra("title",mContext.getString(R.string.schedule_alarm_title));
					alarmIntent.putExtra("timeInMills",alarmCalendar.getTimeInMillis());
					alarmIntent.putExtra("type", 2);
					alarmIntent.putExtra("content",scheduleList.get(i).getContent());
					alarmIntent.putExtra("alarmId", alarmId);
					// The item's ID lets the receiver open the matching schedule detail.
					alarmIntent.putExtra("_ID", scheduleList.get(i).getID());
					PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,alarmId, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);		
					AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					if (settingData.isScheduleAlarmOn()){
						alarmManager.set(AlarmManager.RTC_WAKEUP,alarmCalendar.getTimeInMillis(), pendingIntent);
					}else {
						 alarmManager.cancel(pendingIntent);
					}

				}
			}
		}

	}

}
