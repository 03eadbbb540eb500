package com.lorrilix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lorrilix.client.chat.XMPPConnectionService;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.receiver.AlarmBroadcastReceiver;
import com.lorrilix.client.receiver.AlarmFunctionTool;
import com.lorrilix.client.wxapi.WXEntryActivity;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The main screen's background parts: the network receiver restarting chat, the logout broadcast,
 * the WeChat share callback and the class and schedule alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenReceiversTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void networkBackRestartsChatOnlyWhenConnected() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(XMPPConnectionService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void logoutBroadcastForgetsTheUserAndOpensLogin() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(new UserInforData(app).isIsreg());
		app.sendBroadcast(new Intent("com.quanquan.logout"));
		shadowOf(Looper.getMainLooper()).idle();
		UserInforData user = new UserInforData(app);
		assertFalse(user.isIsreg());
		assertEquals("", user.getUserID());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
	}

	@Test
	public void weChatCallbackCloses() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
	}

	@Test
	public void classAlarmSetAgainShowsTheChangedRoom() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		storeTomorrowsClass(app, "教学楼201");
		new AlarmFunctionTool(app).sendClassAlarmBroadcast();
		// the class moves to another room and the alarms are set again
		new ClassManager(app).DeleteClass("1002");
		storeTomorrowsClass(app, "实验楼105");
		new AlarmFunctionTool(app).sendClassAlarmBroadcast();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("08:00 实验楼105 高等数学", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
	}

	@Test
	public void scheduleNotificationOpensTheScheduleOfTheLatestAlarm() {
		Application app = RuntimeEnvironment.getApplication();
		// the same slot's alarm, first for schedule 5, then, the day's list changed, for schedule 6
		for (long id = 5; id <= 6; id++) {
			new AlarmBroadcastReceiver().onReceive(app, new Intent().putExtra("type", 2).putExtra("alarmId", 2000)
					.putExtra("_ID", id).putExtra("title", "日程提醒").putExtra("content", "日程" + id));
		}
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(2000);
		assertEquals(6, shadowOf(shown.contentIntent).getSavedIntent().getLongExtra("_ID", -1));
	}

	/** 高等数学 tomorrow, periods 1-2, in every teaching week. */
	private static void storeTomorrowsClass(Context context, String room) {
		CalendarScreensTest.storeClass(context, "1002", "高等数学", room,
				(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7 + 1);
	}
}
