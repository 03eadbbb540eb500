package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.GuideData;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.view.WheelView;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Finding, adding, dropping, creating, importing and recommended courses, and a course's details.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableCoursesTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The course list of ClassListFragment (or ClassListActivity) once it has rows. */
	static ListView courses(Activity screen) throws Exception {
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.class_list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		shadowOf(list).populateItems();
		return list;
	}

	/** Drags the wheel until the item at this index is in the middle, as a finger does. */
	static void turn(WheelView wheel, int index) {
		float step = wheel.getHeight() / 5f;
		assertTrue(step > 0);
		float y = wheel.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = wheel.getCurrentItem(); i < index; i++) {
			y -= step;
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, y, 0));
	}

	private boolean member(String classid, String userID) {
		for (JsonElement e : rule.server.snapshot().getAsJsonArray("classes")) {
			JsonObject course = e.getAsJsonObject();
			if (course.get("classid").getAsString().equals(classid)) {
				for (JsonElement m : course.getAsJsonArray("members")) {
					if (m.getAsString().equals(userID)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Test
	public void filteredCourseIsAddedToTheTimetableAndDropped() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// the timetable's "添加课程" opens the course list tab first
		ClassMainActivity main = Robolectric.buildActivity(ClassMainActivity.class).setup().get();
		ListView list = courses(main);
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());

		// the filter: the college, and Thursday from the third period, on the wheels
		main.findViewById(R.id.searchViewLayout).performClick();
		main.findViewById(R.id.CollageLayout).performClick();
		AlertDialog colleges = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(colleges.getListView()).performItemClick(0);
		assertEquals("计算机学院", ((TextView) main.findViewById(R.id.ChooseCollageView)).getText().toString());
		main.findViewById(R.id.ChooseTimeLayout).performClick();
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		ShadowLooper.idleMainLooper();
		turn((WheelView) time.findViewById(R.id.day_in_week_picker), 4);
		turn((WheelView) time.findViewById(R.id.start_class_quarter_picker), 3);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("周4 第3节至第3节", ((TextView) main.findViewById(R.id.ChooseTimeView)).getText().toString());
		// a wheel turned in the dialog and then cancelled leaves the chosen time as it was
		main.findViewById(R.id.ChooseTimeLayout).performClick();
		time = ShadowAlertDialog.getLatestAlertDialog();
		ShadowLooper.idleMainLooper();
		turn((WheelView) time.findViewById(R.id.day_in_week_picker), 1);
		time.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.YesButton).performClick();
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("操作系统", ((TextView) row.findViewById(R.id.className)).getText().toString());

		row.findViewById(R.id.AddButtonLayout).performClick();
		waitFor(() -> row.findViewById(R.id.DeleteButtonLayout).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.class_details_select_suc), ShadowToast.getTextOfLatestToast());
		assertTrue(member("1003", "10001"));
		// the timetable, opened again later, shows it from the local store
		GuideData guide = new GuideData(app);
		guide.setCurriCulumFirst(true);
		guide.SaveSettingData();
		CurriculumActivity timetable = Robolectric.buildActivity(CurriculumActivity.class).setup().get();
		assertEquals(Arrays.asList("操作系统"), TimetableWeekTest.shown(timetable));

		row.findViewById(R.id.DeleteButtonLayout).performClick();
		waitFor(() -> row.findViewById(R.id.AddButtonLayout).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.class_details_quit_suc), ShadowToast.getTextOfLatestToast());
		assertFalse(member("1003", "10001"));
		assertNull(new ClassManager(app).findClass("1003"));
	}

	@Test
	public void createdCourseShowsInTheTimetableAndItsCreatorEditsIt() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		ClassMainActivity main = Robolectric.buildActivity(ClassMainActivity.class).setup().get();
		main.findViewById(R.id.title_bt_add).performClick();
		ShadowActivity.IntentForResult toCreate = shadowOf(main).getNextStartedActivityForResult();
		ClassCreateActivity create = Robolectric.buildActivity(ClassCreateActivity.class, toCreate.intent).setup()
				.get();
		((EditText) create.findViewById(R.id.class_create_name_edit)).setText("软件工程");
		((EditText) create.findViewById(R.id.class_create_teacher_edit)).setText("周明");
		((Spinner) create.findViewById(R.id.classtime_weekday)).setSelection(4);
		((Spinner) create.findViewById(R.id.classtime_end)).setSelection(1);
		((EditText) create.findViewById(R.id.classtime_room)).setText("教学楼302");
		create.findViewById(R.id.classtime_weeks).performClick();
		AlertDialog weeks = ShadowAlertDialog.getLatestAlertDialog();
		weeks.findViewById(R.id.class_week_all).performClick();
		weeks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		create.findViewById(R.id.title_textMenu).performClick();
		waitFor(() -> create.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		String classid = shadowOf(create).getResultIntent().getStringExtra("classid");

		// the timetable shows it this week, on Friday, periods 1-2
		CurriculumActivity timetable = TimetableWeekTest.openTimetable();
		assertTrue(TimetableWeekTest.shown(timetable).contains("软件工程"));

		// its details' "编辑" renames it
		Intent open = new Intent(app, ClassDetailActivity.class).putExtra("ClassID", classid);
		ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, open).setup().get();
		waitFor(() -> detail.findViewById(R.id.title_progressBar).getVisibility() != View.VISIBLE);
		detail.findViewById(R.id.title_textMenu).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(detail).getNextStartedActivityForResult();
		ClassCreateActivity edit = Robolectric.buildActivity(ClassCreateActivity.class, toEdit.intent).setup().get();
		((EditText) edit.findViewById(R.id.class_create_name_edit)).setText("软件工程导论");
		edit.findViewById(R.id.title_textMenu).performClick();
		waitFor(() -> edit.isFinishing());
		shadowOf(detail).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("软件工程导论", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		assertEquals("软件工程导论", new ClassManager(app).findClass(classid).getClassName());
	}

	@Test
	public void detailsJoinTheCourseOpenItsCircleAndQuit() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// a row of the course list opens the details with the course it shows
		ClassItem listed = new ClassItem();
		listed.setClassID("1003");
		listed.setClassName("操作系统");
		listed.setTeacher("刘明");
		listed.setStatus(0);
		Intent open = new Intent(app, ClassDetailActivity.class).putExtra("class", listed);
		ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, open).setup().get();
		waitFor(() -> detail.findViewById(R.id.title_progressBar).getVisibility() != View.VISIBLE);
		assertEquals("1人", ((TextView) detail.findViewById(R.id.class_introduce_tv)).getText().toString());

		detail.findViewById(R.id.class_details_add).performClick();
		waitFor(() -> detail.findViewById(R.id.class_details_delete).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.class_details_select_suc), ShadowToast.getTextOfLatestToast());
		assertNotNull(new ClassManager(app).findClass("1003"));

		// the course has no circle yet: joining makes one and opens its chat
		detail.findViewById(R.id.interCircleLayout).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals("lorrilix", chat.getAction());
		assertEquals("quanquan://chat?friendid=3" + XMPPConnectionManager.MULTI_DOMAIN, chat.getDataString());

		detail.findViewById(R.id.class_details_delete).performClick();
		waitFor(() -> detail.findViewById(R.id.class_details_add).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.class_details_quit_suc), ShadowToast.getTextOfLatestToast());
		assertNull(new ClassManager(app).findClass("1003"));
		assertFalse(member("1003", "10001"));
	}

	@Test
	public void detailsShowTheListedCourseWhenItsInfoCannotBeFetched() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		ClassItem listed = new ClassItem();
		listed.setClassID("1003");
		listed.setClassName("操作系统");
		listed.setTeacher("刘明");
		listed.setStatus(0);
		rule.server.stop();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class).putExtra("class", listed);
		ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, open).setup().get();
		waitFor(() -> detail.findViewById(R.id.title_progressBar).getVisibility() != View.VISIBLE);
		assertEquals("操作系统", ((TextView) detail.findViewById(R.id.class_name_tv)).getText().toString());
		assertEquals("刘明", ((TextView) detail.findViewById(R.id.class_teacher_tv)).getText().toString());
	}

	@Test
	public void deanOfficeImportInTheCourseScreenAddsTheCoursesToTheTimetable() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		ClassMainActivity main = Robolectric.buildActivity(ClassMainActivity.class).setup().get();
		main.findViewById(R.id.Tab_text_Left).performClick();
		ShadowLooper.idleMainLooper();
		// the school imports both kinds of timetable: the check closes its dialog, both choices stay
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.GraduateButton).getVisibility());
		((EditText) main.findViewById(R.id.stuIDEdit)).setText("2014010101");
		((EditText) main.findViewById(R.id.passEdit)).setText("123456");
		main.findViewById(R.id.UndergraduateButton).performClick();
		main.findViewById(R.id.ImportButton).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult toList = shadowOf(main).getNextStartedActivityForResult();

		ClassImportListActivity confirm = Robolectric.buildActivity(ClassImportListActivity.class, toList.intent)
				.setup().get();
		confirm.findViewById(R.id.title_textMenu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		waitFor(() -> confirm.isFinishing());
		assertEquals("课程导入成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("数据结构", "大学英语"), names(new ClassManager(app)));
		// the import's result closes the course screen as well
		shadowOf(main).receiveResult(toList.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		assertTrue(main.isFinishing());
	}

	@Test
	public void deanOfficeImportAsksForTheMissingInputAndShowsTheOfficesRefusal() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		ClassMainActivity main = Robolectric.buildActivity(ClassMainActivity.class).setup().get();
		main.findViewById(R.id.Tab_text_Left).performClick();
		ShadowLooper.idleMainLooper();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) main.findViewById(R.id.stuIDEdit)).setText("2014010101");
		main.findViewById(R.id.UndergraduateButton).performClick();
		main.findViewById(R.id.ImportButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.passEdit)).setText("wrong");
		main.findViewById(R.id.ImportButton).performClick();
		waitFor(() -> ShadowToast.shownToastCount() >= 3);
		assertTrue(ShadowToast.showedToast("教务系统学号或密码错误"));
		assertNull(shadowOf(main).peekNextStartedActivityForResult());
	}

	@Test
	public void deanOfficeImportLeftBeforeItsAnswerComesBackDoesNotCrash() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		ActivityController<ClassMainActivity> screen = Robolectric.buildActivity(ClassMainActivity.class).setup();
		ClassMainActivity main = screen.get();
		main.findViewById(R.id.Tab_text_Left).performClick();
		ShadowLooper.idleMainLooper();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) main.findViewById(R.id.stuIDEdit)).setText("2014010101");
		((EditText) main.findViewById(R.id.passEdit)).setText("123456");
		main.findViewById(R.id.UndergraduateButton).performClick();
		// the dean's office answers only once the user has cancelled the wait and gone back
		List<Runnable> pending = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		main.findViewById(R.id.ImportButton).performClick();
		ShadowDialog.getLatestDialog().cancel();
		main.findViewById(R.id.title_bt_back).performClick();
		screen.pause().stop().destroy();
		Thread office = new Thread(() -> pending.forEach(Runnable::run));
		office.start();
		office.join();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).peekNextStartedActivityForResult());
	}

	@Test
	public void emptyTimetableLeadsToRecommendedCoursesAndAddsTheChosenOne() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		Application app = RuntimeEnvironment.getApplication();
		CurriculumActivity timetable = TimetableWeekTest.openTimetable();
		PopupWindow guide = shadowOf(app).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		guide.getContentView().findViewById(R.id.recommend_btn).performClick();
		Intent toRecommend = shadowOf(timetable).getNextStartedActivity();
		assertEquals(ClassRecommdActivity.class.getName(), toRecommend.getComponent().getClassName());

		ClassRecommdActivity recommend = Robolectric.buildActivity(ClassRecommdActivity.class, toRecommend).setup()
				.get();
		ListView list = courses(recommend);
		String shown = texts(list);
		assertTrue(shown, shown.indexOf("数据结构") < shown.indexOf("大学英语")
				&& shown.indexOf("大学英语") < shown.indexOf("操作系统"));
		recommend.findViewById(R.id.recommend_addall).performClick();
		recommend.findViewById(R.id.recommend_cancleaddall).performClick();
		// committed with none selected, as the import screen says
		recommend.findViewById(R.id.title_bt).performClick();
		waitFor(() -> "请选择您要添加的课程".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(list).populateItems();
		list.getChildAt(2).findViewById(R.id.class_noselect).performClick();
		recommend.findViewById(R.id.title_bt).performClick();
		waitFor(() -> recommend.isFinishing());
		assertEquals(app.getString(R.string.class_details_select_suc), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("操作系统"), names(new ClassManager(app)));
		assertTrue(member("1003", "10002"));
		assertFalse(member("1001", "10002"));
	}

	private static java.util.List<String> names(ClassManager classes) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (ClassItem course : classes.getAllClass()) {
			names.add(course.getClassName());
		}
		return names;
	}
}
