package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.lorrilix.client.data.CalendarHolydaysData;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassTimeLocaItem;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.ScheduleItem;
import com.lorrilix.client.database.ScheduleManager;
import com.lorrilix.client.receiver.AlarmFunctionTool;
import com.lorrilix.client.utils.Dip2px;
import com.lorrilix.client3_0.CalendarMainActivity;
import com.lorrilix.client3_0.SetRemindActivity;
import com.lorrilix.view.calendar.CalendarView;
import com.lorrilix.view.calendar.ChineseCalendar;
import com.lorrilix.view.calendar.DayView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The calendar (CalendarMainActivity, as the School tab opens it): weeks with lunar days and
 * holidays, months, a day's agenda and its items, schedules, the reminder settings and alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static final Calendar TODAY = Calendar.getInstance();
	/** Index of today in the Monday-first week row. */
	private static final int TODAY_CELL = (TODAY.get(Calendar.DAY_OF_WEEK) + 5) % 7;

	/** This week's day in that cell. */
	private static Calendar cellDay(int cell) {
		Calendar day = (Calendar) TODAY.clone();
		day.add(Calendar.DAY_OF_MONTH, cell - TODAY_CELL);
		return day;
	}

	// the server holds a holiday and a working day in this week, and news and an activity today
	@Rule
	public ServerRule rule = new ServerRule("\n\t},\n\t\"calendar_events\": [",
			", \"" + DAY.format(cellDay((TODAY_CELL + 1) % 7).getTime()) + "\": 0, \""
					+ DAY.format(cellDay((TODAY_CELL + 2) % 7).getTime()) + "\": 1\n\t},\n\t\"calendar_events\": ["
					+ "{\"id\": \"91\", \"sc_id\": \"1\", \"kind\": \"news\", \"title\": \"校园马拉松报名开始\", \"time\": \""
					+ DAY.format(TODAY.getTime()) + " 10:00\", \"url\": \"quanquan://news?id=91\", \"pic\": \"\"},"
					+ "{\"id\": \"92\", \"sc_id\": \"1\", \"kind\": \"activity\", \"title\": \"摄影社外拍\", \"time\": \""
					+ DAY.format(TODAY.getTime()) + " 15:30\", \"url\": \"\", \"pic\": \"\"},");

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String month(Calendar day) {
		return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1);
	}

	/** The calendar as the School tab opens it (no extras), once the day's agenda has loaded. */
	private static CalendarMainActivity openCalendar() throws Exception {
		// one after another, as AsyncTask.execute runs them on a phone (the day's tasks share its lists)
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		CalendarMainActivity main = Robolectric.buildActivity(CalendarMainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return main;
	}

	private static TextView cell(CalendarMainActivity main, int cell) {
		View week = ((ViewSwitcher) main.findViewById(R.id.swither)).getCurrentView();
		int[] ids = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7 };
		return (TextView) week.findViewById(ids[cell]);
	}

	/** The agenda's rows as shown, once it shows this text. */
	private static String agendaShowing(CalendarMainActivity main, String expected) throws Exception {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.infor_list);
		waitFor(() -> {
			shadowOf(list).populateItems();
			return texts(list).contains(expected);
		});
		return texts(list);
	}

	/** A class today (periods 1-2) and a schedule at 09:00, as the timetable and "+" store them. */
	private static long storeTodaysClassAndSchedule(Context context) {
		storeClass(context, "1001", "数据结构", "教学楼301", TODAY_CELL + 1);
		Calendar nine = (Calendar) TODAY.clone();
		nine.set(Calendar.HOUR_OF_DAY, 9);
		nine.set(Calendar.MINUTE, 0);
		ScheduleItem schedule = new ScheduleItem();
		schedule.setTime(nine.getTime());
		schedule.setAddress("图书馆研讨室");
		schedule.setContent("小组讨论课程设计");
		return new ScheduleManager(context).createSchedule(schedule);
	}

	static void storeClass(Context context, String id, String name, String room, int weekday) {
		ClassItem course = new ClassItem();
		course.setClassID(id);
		course.setClassName(name);
		course.setTeacher("王建国");
		ClassTimeLocaItem time = new ClassTimeLocaItem();
		time.setDays(weekday);
		time.setStart(1);
		time.setLenth(2);
		time.setClassroom(room);
		List<Integer> weeks = new ArrayList<Integer>();
		for (int w = 1; w <= 30; w++) {
			weeks.add(w);
		}
		time.setWeeks(weeks);
		course.addClasstime(time);
		new ClassManager(context).createClass(course);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void calendarShowsThisWeekWithLunarDaysAndHolidaysAndFlingsToTheNext() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		CalendarMainActivity main = openCalendar();
		assertEquals(month(TODAY), text(main, R.id.title_text));
		for (int i = 0; i < 7; i++) {
			Calendar day = cellDay(i);
			String lunar = new ChineseCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
					day.get(Calendar.DAY_OF_MONTH)).getChinese(803);
			assertEquals(day.get(Calendar.DAY_OF_MONTH) + "\n" + lunar, cell(main, i).getText().toString());
		}

		// the year's holidays come from the server and mark their days
		for (int cell : new int[] { (TODAY_CELL + 1) % 7, (TODAY_CELL + 2) % 7 }) {
			String year = String.valueOf(cellDay(cell).get(Calendar.YEAR));
			waitFor(() -> new CalendarHolydaysData(app).GetYearHolidays(year) != null);
		}
		waitHolidaysMarked(main);
		assertEquals(0xFFE57373, markColour(main, (TODAY_CELL + 1) % 7));
		assertEquals(0xFF78909C, markColour(main, (TODAY_CELL + 2) % 7));

		// a fling to the left shows next week, and its Monday's list without today's news; "today" comes back
		agendaShowing(main, "校园马拉松报名开始");
		ViewSwitcher switcher = (ViewSwitcher) main.findViewById(R.id.swither);
		long t = SystemClock.uptimeMillis();
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 30, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 30, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 30, 0));
		Calendar nextMonday = cellDay(7);
		assertTrue(cell(main, 0).getText().toString().startsWith(nextMonday.get(Calendar.DAY_OF_MONTH) + "\n"));
		assertEquals(month(nextMonday), text(main, R.id.title_text));
		ExpandableListView agenda = (ExpandableListView) main.findViewById(R.id.infor_list);
		waitFor(() -> {
			shadowOf(agenda).populateItems();
			return !texts(agenda).contains("校园马拉松报名开始");
		});
		main.findViewById(R.id.title_today).performClick();
		assertTrue(cell(main, 0).getText().toString().startsWith(cellDay(0).get(Calendar.DAY_OF_MONTH) + "\n"));
	}

	/** The view behind a day of the week row that shows its mark. */
	private static ImageView mark(CalendarMainActivity main, int cell) {
		View week = ((ViewSwitcher) main.findViewById(R.id.swither)).getCurrentView();
		int[] ids = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7 };
		return (ImageView) week.findViewById(ids[cell]);
	}

	/** Waits until the week row marks this week's holiday and working day (the server's holidays have come in). */
	private static void waitHolidaysMarked(CalendarMainActivity main) throws Exception {
		for (int cell : new int[] { (TODAY_CELL + 1) % 7, (TODAY_CELL + 2) % 7 }) {
			waitFor(() -> mark(main, cell).getBackground() != null);
		}
	}

	/** The colour in the middle of the mark drawn behind a day of the week row. */
	private static int markColour(CalendarMainActivity main, int cell) {
		ImageView image = mark(main, cell);
		int w = main.getWindowManager().getDefaultDisplay().getWidth() / 7;
		int h = Dip2px.dip2px(main, 60);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		image.getBackground().draw(new Canvas(bitmap));
		return bitmap.getPixel(w / 2, h / 2);
	}

	@Test
	public void monthViewPagesBackAMonthAndOpensTheTappedDayInTheWeekView() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		CalendarMainActivity main = openCalendar();
		// the week's holidays are in before the month view opens (their late redraw sets the week's month as title)
		waitHolidaysMarked(main);
		main.findViewById(R.id.title_bt_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(500, pager.getCurrentItem());
		assertEquals(View.GONE, main.findViewById(R.id.title_bt_add).getVisibility());

		Calendar last = (Calendar) TODAY.clone();
		last.set(Calendar.DAY_OF_MONTH, 15);
		last.add(Calendar.MONTH, -1);
		pager.setCurrentItem(499, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(month(last), text(main, R.id.title_text));
		CalendarView shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			CalendarView page = (CalendarView) pager.getChildAt(i);
			// each page, however often it was sized or given its month, holds one grid
			assertEquals(1, page.getChildCount());
			if (page.getLeft() == pager.getScrollX()) {
				shown = page;
			}
		}
		assertEquals(last.get(Calendar.MONTH), shown.getMouthdays().getMouth());
		// the grid starts on the Monday on or before the 1st and ends on the month's last day
		GridView grid = (GridView) shown.getChildAt(0);
		Calendar first = (Calendar) last.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int lead = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		assertEquals(lead + last.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());

		DayView fifteenth = (DayView) grid.getAdapter().getView(lead + 14, null, grid);
		assertEquals(15, fifteenth.getDays().getDays());
		fifteenth.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_bt_add).getVisibility());
		assertEquals(month(last), text(main, R.id.title_text));
		int cell = (last.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		assertTrue(cell(main, cell).getText().toString().startsWith("15\n"));
	}

	@Test
	public void aMonthCellRecycledForAnotherDayShowsThatDay() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		CalendarMainActivity main = openCalendar();
		main.findViewById(R.id.title_bt_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CalendarView month = (CalendarView) ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0);
		GridView grid = (GridView) month.getChildAt(month.getChildCount() - 1);
		// a scrolled or re-laid-out grid hands a cell of one day back to the adapter for another
		View first = grid.getAdapter().getView(0, null, grid);
		DayView eighth = (DayView) grid.getAdapter().getView(7, first, grid);
		assertSame(month.getMouthdays().getDayList().get(7), eighth.getDays());
	}

	@Test
	public void tappingADayListsItsNewsClassesSchedulesAndActivities() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		storeTodaysClassAndSchedule(RuntimeEnvironment.getApplication());
		CalendarMainActivity main = openCalendar();
		cell(main, TODAY_CELL).performClick();
		String agenda = agendaShowing(main, "摄影社外拍");
		// the opening's load may show the day already: the tapped day's load ends too (its dialog closes)
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		String week = "  [TextView] 教学第" + teachWeek() + "周\n";
		assertTrue(agenda, agenda.startsWith("  [TextView] 新闻通知\n" + week));
		int personal = agenda.indexOf("  [TextView] 个人事务\n" + week);
		assertTrue(agenda, agenda.indexOf("  [TextView] 10:00\n  [TextView] [新闻]校园马拉松报名开始\n") < personal);
		// classes, schedules and activities in time order
		assertTrue(agenda, agenda.endsWith("  [TextView] 08:00\n  [TextView] 数据结构\n  [TextView] 教学楼301\n"
				+ "  [TextView] 09:00\n  [TextView] 小组讨论课程设计\n"
				+ "  [TextView] 15:30\n  [TextView] 摄影社外拍\n"));
	}

	@Test
	public void aRefusedDayLeavesOnlyTheLocalSchedulesAndClasses() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		storeTodaysClassAndSchedule(app);
		com.lorrilix.client.data.UserInforData user = new com.lorrilix.client.data.UserInforData(app);
		user.setUsertoken("expired");
		user.SaveUserData();
		CalendarMainActivity main = openCalendar();
		cell(main, TODAY_CELL).performClick();
		String agenda = agendaShowing(main, "小组讨论课程设计");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(agenda, agenda.contains("[新闻]") || agenda.contains("摄影社外拍"));
		assertTrue(agenda, agenda.contains("  [TextView] 数据结构\n"));
	}

	private static int teachWeek() {
		return new com.lorrilix.client.data.TermsDate(RuntimeEnvironment.getApplication()).GetTeachWeek(TODAY.getTime());
	}

	@Test
	public void agendaItemsOpenByTheirType() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		long id = storeTodaysClassAndSchedule(app);
		CalendarMainActivity main = openCalendar();
		agendaShowing(main, "摄影社外拍");
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.infor_list);
		clickRow(list, "校园马拉松报名开始");
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals("lorrilix", news.getAction());
		assertEquals("quanquan://news?id=91", news.getDataString());
		assertEquals("91", news.getStringExtra("newsid"));
		assertEquals("校园马拉松报名开始", news.getStringExtra("title"));

		clickRow(list, "数据结构");
		assertNull(shadowOf(main).getNextStartedActivity());

		clickRow(list, "小组讨论课程设计");
		Intent schedule = shadowOf(main).getNextStartedActivity();
		assertEquals(ScheduleDetailActivity.class.getName(),
				app.getPackageManager().resolveActivity(schedule, 0).activityInfo.name);
		assertEquals(id, schedule.getLongExtra("_ID", -1));
		ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, schedule).setup().get();
		assertEquals("小组讨论课程设计", text(detail, R.id.schedule_content_edit));
		assertEquals("图书馆研讨室", text(detail, R.id.schedule_address_edit));
	}

	private static void clickRow(ExpandableListView list, String shown) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(shown)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		throw new AssertionError(shown + " not in " + texts(list));
	}

	@Test
	public void addingAScheduleFromTheCalendarPutsItInTheDaysAgenda() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		CalendarMainActivity main = openCalendar();
		main.findViewById(R.id.title_bt_add).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertTrue(open.getBooleanExtra("father", false));
		ScheduleAddActivity add = Robolectric.buildActivity(ScheduleAddActivity.class, open).setup().get();
		Calendar evening = (Calendar) TODAY.clone();
		evening.set(Calendar.HOUR_OF_DAY, 19);
		evening.set(Calendar.MINUTE, 30);
		((TextView) add.findViewById(R.id.schedule_time_edit)).setText(ScheduleAddActivity.df.format(evening.getTime()));
		((EditText) add.findViewById(R.id.schedule_address_edit)).setText("三号操场");

		// no content: refused
		add.findViewById(R.id.title_bt).performClick();
		assertEquals(add.getString(R.string.schedule_add_editcontent), LoginActivityTest.dialogMessage());
		assertEquals(0, new ScheduleManager(add).getSumSchedule());

		((EditText) add.findViewById(R.id.schedule_content_edit)).setText("班级篮球赛");
		add.findViewById(R.id.title_bt).performClick();
		assertEquals(add.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		cell(main, TODAY_CELL).performClick();
		String agenda = agendaShowing(main, "班级篮球赛");
		assertTrue(agenda, agenda.contains("  [TextView] 19:30\n  [TextView] 班级篮球赛\n"));
	}

	@Test
	public void scheduleDetailEditsAndDeletesTheSchedule() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long id = storeTodaysClassAndSchedule(app);
		// as the agenda opens it
		Intent open = new Intent("lorrilix", android.net.Uri.parse("quanquan://schedule.detail/"))
				.putExtra("time", System.currentTimeMillis()).putExtra("event", "小组讨论课程设计")
				.putExtra("address", "").putExtra("_ID", id).setClass(app, ScheduleDetailActivity.class);
		ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, open).setup().get();
		detail.findViewById(R.id.title_menu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.schedule_detail_edit));
		Intent toEdit = shadowOf(detail).getNextStartedActivity();
		ScheduleAddActivity edit = Robolectric.buildActivity(ScheduleAddActivity.class, toEdit).setup().get();
		assertEquals(app.getString(R.string.schedule_edit_title), text(edit, R.id.title_text));
		assertEquals("小组讨论课程设计", text(edit, R.id.schedule_content_edit));
		((EditText) edit.findViewById(R.id.schedule_content_edit)).setText("小组讨论改到周五");
		edit.findViewById(R.id.title_bt).performClick();
		assertEquals(app.getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());
		shadowOf(detail).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("小组讨论改到周五", text(detail, R.id.schedule_content_edit));
		assertEquals("小组讨论改到周五", new ScheduleManager(app).findSchedule(id).getContent());

		detail.findViewById(R.id.title_menu).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.schedule_detail_delete));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertNull(new ScheduleManager(app).findSchedule(id));
	}

	@Test
	public void reminderSwitchesAreSavedAndReadBack() throws Exception {
		// SetUpActivity's 提醒 opens it without extras
		SetRemindActivity remind = Robolectric.buildActivity(SetRemindActivity.class).setup().get();
		int[] rows = { R.id.ReceiveMessageLayout, R.id.ClassRemindLayout, R.id.ScheduleRemindLayout, R.id.SoundLayout,
				R.id.VibrationLayout };
		String[] names = { "接收新信息通知", "课程提醒", "日程提醒", "声音", "振动" };
		for (int i = 0; i < rows.length; i++) {
			View row = remind.findViewById(rows[i]);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.ItemName)).getText().toString());
			assertTrue(((ToggleButton) row.findViewById(R.id.toggle_notice)).isChecked());
		}
		remind.findViewById(R.id.ClassRemindLayout).findViewById(R.id.toggle_notice).performClick();
		remind.findViewById(R.id.SoundLayout).findViewById(R.id.toggle_notice).performClick();
		remind.findViewById(R.id.title_image_left).performClick();
		SettingData settings = new SettingData(remind);
		assertFalse(settings.isClassAlarmOn());
		assertFalse(settings.isSoundOn());
		assertTrue(settings.isScheduleAlarmOn());

		SetRemindActivity again = Robolectric.buildActivity(SetRemindActivity.class).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.ClassRemindLayout).findViewById(R.id.toggle_notice)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.VibrationLayout).findViewById(R.id.toggle_notice)).isChecked());
	}

	@Test
	public void classAlarmGoesOffBeforeTomorrowsClassAndOpensTheMainScreen() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		storeClass(app, "1002", "高等数学", "教学楼201", (TODAY_CELL + 1) % 7 + 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		// with class reminders off nothing is armed
		SettingData settings = new SettingData(app);
		settings.setClassAlarmOn(false);
		settings.SaveSettingData();
		new AlarmFunctionTool(app).sendClassAlarmBroadcast();
		assertNull(alarms.peekNextScheduledAlarm());

		settings.setClassAlarmOn(true);
		settings.SaveSettingData();
		new AlarmFunctionTool(app).sendClassAlarmBroadcast();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar quarterTo8 = (Calendar) TODAY.clone();
		quarterTo8.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(DAY.format(quarterTo8.getTime()) + " 07:45",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(alarm.triggerAtTime));
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("08:00 教学楼201 高等数学", shadowOf(notification).getContentText().toString());
		Intent toMain = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TabMainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals("index3", toMain.getStringExtra("tab"));
	}

	@Test
	public void lunarMonthsDaysLeapMonthsAndSolarTerms() {
		ChineseCalendar springFestival = new ChineseCalendar(2026, 1, 17);
		assertEquals(1, springFestival.chineseMonth);
		assertEquals(1, springFestival.chineseDate);
		assertEquals("正月", springFestival.getChinese(888));
		ChineseCalendar leap = new ChineseCalendar(2025, 6, 25);
		assertEquals(-6, leap.chineseMonth);
		assertEquals("闰六月", leap.getChinese(802));
		ChineseCalendar midAutumn = new ChineseCalendar(2025, 9, 6);
		assertEquals(8, midAutumn.chineseMonth);
		assertEquals("十五", midAutumn.getChinese(803));
		assertEquals("十五", midAutumn.getChinese(888));
		assertEquals("廿一", new ChineseCalendar(2025, 9, 12).getChinese(803));
		// solar terms win on their days, a year the formula misses included
		assertEquals("立春", new ChineseCalendar(2026, 1, 4).getChinese(888));
		assertEquals("雨水", new ChineseCalendar(2026, 1, 18).getChinese(888));
		assertEquals("冬至", new ChineseCalendar(2025, 11, 21).getChinese(888));
	}
}
