package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassTimeLocaItem;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.utils.DayOfWeek;
import com.lorrilix.view.ScheduleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The weekly timetable (CurriculumActivity, opened from the School tab without extras).
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableWeekTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** Opens the timetable as the School tab does and waits for the first run's fetch. */
	static CurriculumActivity openTimetable() throws Exception {
		CurriculumActivity timetable = Robolectric.buildActivity(CurriculumActivity.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return timetable;
	}

	/** The names of the classes the grid shows, in order. */
	static List<String> shown(CurriculumActivity timetable) {
		List<String> names = new ArrayList<String>();
		for (ClassInfo block : ((ScheduleView) timetable.findViewById(R.id.scheduleView)).getClassList()) {
			names.add(block.getClassname());
		}
		Collections.sort(names);
		return names;
	}

	static String label(CurriculumActivity timetable) {
		return ((TextView) timetable.findViewById(R.id.curriculum_week)).getText().toString();
	}

	@Test
	public void weekBarShowsEachWeeksClassesFromTheFetchedTimetable() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		CurriculumActivity timetable = openTimetable();
		assertEquals("本周", label(timetable));

		// 数据结构 meets on Mondays in weeks 1-16 and on Wednesdays in odd weeks, 大学英语 weekly
		int thisWeek = new TermsDate(timetable).GetTeachWeek(new Date());
		int even = thisWeek == 2 ? 4 : 2;
		int odd = thisWeek == 3 ? 5 : 3;
		timetable.findViewById(R.id.UpDownBar).performClick();
		LinearLayout weeks = (LinearLayout) timetable.findViewById(R.id.hsv_content);
		assertEquals(View.VISIBLE, timetable.findViewById(R.id.WeekBarLayout).getVisibility());
		weeks.getChildAt(even - 1).performClick();
		assertEquals("第" + even + "周 ", label(timetable));
		assertEquals(Arrays.asList("大学英语", "数据结构"), shown(timetable));
		weeks = (LinearLayout) timetable.findViewById(R.id.hsv_content);
		weeks.getChildAt(odd - 1).performClick();
		assertEquals("第" + odd + "周 ", label(timetable));
		assertEquals(Arrays.asList("大学英语", "数据结构", "数据结构"), shown(timetable));

		// the week label takes the user back to this week
		assertEquals(View.VISIBLE, timetable.findViewById(R.id.backToThisWeek).getVisibility());
		timetable.findViewById(R.id.ShowWeekBar).performClick();
		assertEquals("本周", label(timetable));
	}

	/** A tap on the grid, as a finger gives it. */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Draws the grid as a frame would, which places the class blocks on it. */
	static ScheduleView drawn(CurriculumActivity timetable) {
		ScheduleView grid = (ScheduleView) timetable.findViewById(R.id.scheduleView);
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		return grid;
	}

	@Test
	public void tappingTheGridOpensAClassOrChoosesAmongOverlappingOnes() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		CurriculumActivity timetable = openTimetable();
		// two courses of one's own on Tuesdays, periods 3-4; storing them reloads the timetable
		ClassManager classes = new ClassManager(app);
		classes.createClass(course("L1", "篮球", 2, 3));
		classes.createClass(course("L2", "书法", 2, 3));
		ShadowLooper.idleMainLooper();
		ScheduleView grid = drawn(timetable);

		ClassInfo english = null;
		ClassInfo sports = null;
		for (ClassInfo block : grid.getClassList()) {
			if (block.getClassname().equals("大学英语")) {
				english = block;
			} else if (block.getClassname().equals("篮球")) {
				sports = block;
			}
		}
		tap(grid, (english.getFromX() + english.getToX()) / 2, (english.getFromY() + english.getToY()) / 2);
		Intent detail = shadowOf(timetable).getNextStartedActivity();
		assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("ClassID"));

		tap(grid, (sports.getFromX() + sports.getToX()) / 2, (sports.getFromY() + sports.getToY()) / 2);
		PopupWindow choose = shadowOf(app).getLatestPopupWindow();
		GridView both = (GridView) choose.getContentView().findViewById(R.id.curriculum_classes_grid);
		assertEquals(2, both.getAdapter().getCount());
		shadowOf(both).populateItems();
		both.performItemClick(both.getChildAt(1), 1, 1);
		assertEquals("L2", shadowOf(timetable).getNextStartedActivity().getStringExtra("ClassID"));
		assertTrue(!choose.isShowing());

		// an empty cell asks to be tapped again, then opens adding a course at that time
		float x = english.getFromX() + (english.getToX() - english.getFromX()) * 2.5f;
		float y = english.getFromY() - (english.getToY() - english.getFromY()) * 1.75f;
		tap(grid, x, y);
		drawn(timetable);
		tap(grid, x, y);
		Intent add = shadowOf(timetable).getNextStartedActivity();
		assertEquals(ClassMainActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(4, add.getIntExtra("dayOfWeek", 0));
		assertEquals(1, add.getIntExtra("classtime", 0));
		assertEquals(new TermsDate(app).GetTeachWeek(new Date()), add.getIntExtra("techweek", 0));
	}

	@Test
	public void thisWeekShowsTodaysClassesLastInTheirOrder() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		CurriculumActivity timetable = openTimetable();
		// two courses of one's own today, one after the other; storing them reloads the timetable
		int today = DayOfWeek.DayOfWeek[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
		ClassManager classes = new ClassManager(RuntimeEnvironment.getApplication());
		classes.createClass(course("T1", "篮球", today, 9));
		classes.createClass(course("T2", "书法", today, 11));
		ShadowLooper.idleMainLooper();
		List<ClassInfo> blocks = ((ScheduleView) timetable.findViewById(R.id.scheduleView)).getClassList();
		assertEquals("篮球", blocks.get(blocks.size() - 2).getClassname());
		assertEquals("书法", blocks.get(blocks.size() - 1).getClassname());
	}

	@Test
	public void menuOpensAddingTheSelectedCoursesAndSharing() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		CurriculumActivity timetable = openTimetable();
		timetable.findViewById(R.id.MenuButton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		PopupMenu.OnMenuItemClickListener choose = shadowOf(menu).getOnMenuItemClickListener();

		choose.onMenuItemClick(menu.getMenu().findItem(R.id.add_class));
		ShadowActivity.IntentForResult add = shadowOf(timetable).getNextStartedActivityForResult();
		assertEquals(ClassMainActivity.class.getName(), add.intent.getComponent().getClassName());
		assertEquals(CurriculumActivity.GOTO_CLASS_PUBLISH, add.requestCode);
		choose.onMenuItemClick(menu.getMenu().findItem(R.id.selected_class));
		assertEquals(ClassListActivity.class.getName(),
				shadowOf(timetable).getNextStartedActivity().getComponent().getClassName());
		choose.onMenuItemClick(menu.getMenu().findItem(R.id.inner_share));
		Intent share = shadowOf(timetable).getNextStartedActivity();
		assertEquals("com.lorrilix.client3_0.ContactsShareListActivity", share.getComponent().getClassName());
		assertEquals("课程分享", share.getStringExtra("title"));
		assertEquals("quanquan://classTableShare?shareID=10001&calendarID=" + new TermsDate(app).getID(),
				share.getStringExtra("url"));
	}

	@Test
	public void unlockingReArmsTheClassRemindersWhenTheSettingsSaySo() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// a course tomorrow, whose reminder is due before it
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		int weekday = tomorrow.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : tomorrow.get(Calendar.DAY_OF_WEEK) - 1;
		new ClassManager(app).createClass(course("M1", "早读", weekday, 1));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		SettingData settings = new SettingData(app);
		settings.setClassAlarmOn(false);
		settings.SaveSettingData();

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper();
		assertNull(alarms.peekNextScheduledAlarm());

		settings.setClassAlarmOn(true);
		settings.SaveSettingData();
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper();
		// (when it goes off is the calendar tests' part)
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		String content = shadowOf(alarm.operation).getSavedIntent().getStringExtra("content");
		assertTrue(content, content.contains("早读"));
	}

	@Test
	public void teachingWeekCountsFromTheMondayOfTheTermsFirstWeek() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		TermsDate term = new TermsDate(RuntimeEnvironment.getApplication());
		term.setLastTime(day.parse("2026-08-20 00:00"));
		term.setStartTime(day.parse("2026-09-02 00:00"));
		term.setEndTime(day.parse("2027-01-17 00:00"));
		assertEquals(1, term.GetTeachWeek(day.parse("2026-08-31 09:00")));
		assertEquals(1, term.GetTeachWeek(day.parse("2026-09-06 21:00")));
		assertEquals(2, term.GetTeachWeek(day.parse("2026-09-07 08:00")));
		assertEquals(20, term.GetTeachWeek(term.getEndTime()));
		// after the last term ended and before the first week: the holiday
		assertEquals(0, term.GetTeachWeek(day.parse("2026-08-25 10:00")));
		assertEquals(-1, term.GetTeachWeek(day.parse("2027-01-18 10:00")));
		// a term that starts on a Sunday has its first week from the Monday after
		term.setStartTime(day.parse("2026-08-30 00:00"));
		assertEquals(1, term.GetTeachWeek(day.parse("2026-08-31 09:00")));
		assertEquals(2, term.GetTeachWeek(day.parse("2026-09-07 08:00")));
	}

	private static ClassItem course(String id, String name, int weekday, int period) {
		ClassItem course = new ClassItem();
		course.setClassID(id);
		course.setClassName(name);
		course.setTeacher("");
		ClassTimeLocaItem time = new ClassTimeLocaItem();
		time.setDays(weekday);
		time.setStart(period);
		time.setLenth(2);
		time.setClassroom("体育馆");
		List<Integer> weeks = new ArrayList<Integer>();
		for (int w = 1; w <= 30; w++) {
			weeks.add(w);
		}
		time.setWeeks(weeks);
		course.addClasstime(time);
		return course;
	}
}
