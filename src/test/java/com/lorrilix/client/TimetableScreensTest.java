package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassTimeLocaItem;
import com.lorrilix.client.database.ClassManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The timetable's class screens (details, classmates, editing, the dean's office import) and the
 * schedule screens with their reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** 数据结构 as the timetable stores it: joined, with its two times. */
	private static void storeJoinedClass(Context context) {
		ClassItem course = new ClassItem();
		course.setClassID("1001");
		course.setClassName("数据结构");
		course.setTeacher("王建国");
		course.addClasstime(time(1, 1, 2, "教学楼301", 1, 16, 1));
		course.addClasstime(time(3, 3, 2, "实验楼205", 1, 15, 2));
		new ClassManager(context).createClass(course);
	}

	private static ClassTimeLocaItem time(int weekday, int start, int length, String room, int from, int to, int step) {
		ClassTimeLocaItem time = new ClassTimeLocaItem();
		time.setDays(weekday);
		time.setStart(start);
		time.setLenth(length);
		time.setClassroom(room);
		List<Integer> weeks = new ArrayList<Integer>();
		for (int w = from; w <= to; w += step) {
			weeks.add(w);
		}
		time.setWeeks(weeks);
		return time;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void classFromTheTimetableShowsItsTimesAndClassmates() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		storeJoinedClass(app);

		// the timetable grid opens a class by its code
		Intent open = new Intent(app, ClassDetailActivity.class).putExtra("ClassID", "1001");
		final ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, open).setup().get();
		final GridView mates = (GridView) detail.findViewById(R.id.classmate_grid);
		waitFor(() -> detail.findViewById(R.id.title_progressBar).getVisibility() != View.VISIBLE);
		assertEquals("数据结构", text(detail, R.id.title_text));
		assertEquals("王建国", text(detail, R.id.class_teacher_tv));
		String times = text(detail, R.id.classroom_tv);
		assertTrue(times, times.contains("周一第1节-第2节 教学楼301") && times.contains("周三第3节-第4节 实验楼205"));
		assertEquals("3人", text(detail, R.id.class_introduce_tv));
		assertEquals(3, mates.getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.class_details_delete).getVisibility());

		detail.findViewById(R.id.class_introduce_tv).performClick();
		Intent toMembers = shadowOf(detail).getNextStartedActivity();
		assertEquals(ClassMemberDetailActivity.class.getName(), toMembers.getComponent().getClassName());
		ClassMemberDetailActivity members = Robolectric.buildActivity(ClassMemberDetailActivity.class, toMembers)
				.setup().get();
		final ListView list = (ListView) members.findViewById(R.id.classmateListView);
		// the rows are tappable once the classmates have come
		waitFor(() -> list.getOnItemClickListener() != null);
		shadowOf(list).populateItems();
		assertEquals(Arrays.asList("张三", "陈晨", "刘洋"), Arrays.asList(
				((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString(),
				((TextView) list.getChildAt(1).findViewById(R.id.textView1)).getText().toString(),
				((TextView) list.getChildAt(2).findViewById(R.id.textView1)).getText().toString()));
	}

	@Test
	public void editingAClassShowsItsStoredNameTeacherAndTimes() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		storeJoinedClass(app);

		// ClassDetailActivity's "编辑" passes the class code
		Intent open = new Intent(app, ClassCreateActivity.class).putExtra("ClassID", "1001");
		ClassCreateActivity edit = Robolectric.buildActivity(ClassCreateActivity.class, open).setup().get();
		assertEquals(app.getString(R.string.class_create_fix_class_title), text(edit, R.id.title_text));
		assertEquals("数据结构", ((EditText) edit.findViewById(R.id.class_create_name_edit)).getText().toString());
		assertEquals("王建国", ((EditText) edit.findViewById(R.id.class_create_teacher_edit)).getText().toString());
		LinearLayout rows = (LinearLayout) edit.findViewById(R.id.class_create_time_container);
		assertEquals(2, rows.getChildCount());
		assertEquals("实验楼205",
				((EditText) rows.getChildAt(1).findViewById(R.id.classtime_room)).getText().toString());
	}

	@Test
	public void deanOfficeImportListsTheStudentsCourses() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		final ClassImportDeanOffice office = Robolectric.buildActivity(ClassImportDeanOffice.class).setup().get();
		// the school imports both undergraduate and graduate timetables: the check closes its dialog
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, office.findViewById(R.id.UndergraduateButton).getVisibility());
		assertEquals(View.VISIBLE, office.findViewById(R.id.GraduateButton).getVisibility());

		((EditText) office.findViewById(R.id.stuIDEdit)).setText("2014010101");
		((EditText) office.findViewById(R.id.passEdit)).setText("123456");
		office.findViewById(R.id.UndergraduateButton).performClick();
		office.findViewById(R.id.ImportButton).performClick();
		waitFor(() -> shadowOf(office).peekNextStartedActivity() != null);
		Intent toList = shadowOf(office).getNextStartedActivity();
		assertEquals(ClassImportListActivity.class.getName(), toList.getComponent().getClassName());

		ClassImportListActivity imported = Robolectric.buildActivity(ClassImportListActivity.class, toList).setup()
				.get();
		ListView list = (ListView) imported.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		String shown = texts(list);
		assertTrue(shown, shown.contains("数据结构") && shown.contains("大学英语"));
	}

	@Test
	public void savedScheduleRemindsAndOpensItsDetails() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// the calendar's "+" opens the screen with "father"
		Intent open = new Intent(app, ScheduleAddActivity.class).putExtra("father", true);
		ScheduleAddActivity add = Robolectric.buildActivity(ScheduleAddActivity.class, open).setup().get();
		assertEquals(app.getString(R.string.schedule_add_title), text(add, R.id.title_text));
		// reminders are set for the schedules of today (so not in a run in the day's last two minutes)
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 2);
		String when = ScheduleAddActivity.df.format(soon.getTime());
		((TextView) add.findViewById(R.id.schedule_time_edit)).setText(when);
		((EditText) add.findViewById(R.id.schedule_content_edit)).setText("小组讨论课程设计");
		((EditText) add.findViewById(R.id.schedule_address_edit)).setText("图书馆研讨室");
		add.findViewById(R.id.title_bt).performClick();
		assertTrue(add.isFinishing());

		// the reminder set for today's schedule posts its notification when it goes off
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		Intent toDetail = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ScheduleDetailActivity.class.getName(), toDetail.getComponent().getClassName());

		ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, toDetail).setup().get();
		assertEquals("小组讨论课程设计", text(detail, R.id.schedule_content_edit));
		assertEquals("图书馆研讨室", text(detail, R.id.schedule_address_edit));
		assertEquals(ScheduleDetailActivity.df.format(ScheduleAddActivity.df.parse(when)),
				text(detail, R.id.schedule_time_edit));
	}
}
