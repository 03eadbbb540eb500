package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.querystudyroom.ChooseStudyRoomActivity;
import com.lorrilix.querystudyroom.QuerystudyroomActivity;
import com.lorrilix.querystudyroom.StudyRoomInfo;
import com.lorrilix.querystudyroom.StudyRoomListActivity;
import com.lorrilix.querystudyroom.StudyRoomView;
import com.lorrilix.view.WheelView;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The study rooms: the overview of recommended free rooms, the room lists with like, dislike and
 * collect, and the search for free rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableStudyRoomTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The overview's cell of that weekday and period, drawn as a frame draws it. */
	private static StudyRoomInfo cell(StudyRoomView grid, int weekday, int period) {
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		for (ClassInfo cell : grid.getClassList()) {
			if (cell.getWeekday() == weekday && cell.getFromClassNum() == period) {
				return (StudyRoomInfo) cell;
			}
		}
		return null;
	}

	private static ListView rooms(android.app.Activity screen) throws Exception {
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.StudyRoomList)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		shadowOf(list).populateItems();
		return list;
	}

	private static String count(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void overviewOpensTheFreeRoomsWhereALikeAndACollectCount() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		ActivityController<QuerystudyroomActivity> controller = Robolectric.buildActivity(QuerystudyroomActivity.class)
				.setup();
		QuerystudyroomActivity overview = controller.get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("本周", ((TextView) overview.findViewById(R.id.curriculum_week)).getText().toString());
		// on Thursdays 操作系统 takes 教学楼302 in the third period; the most liked free rooms come first
		StudyRoomView grid = (StudyRoomView) overview.findViewById(R.id.scheduleView);
		StudyRoomInfo thursday = cell(grid, 4, 3);
		assertEquals("教学楼301 外语楼110 实验楼205", thursday.getStudyRoomName1() + " " + thursday.getStudyRoomName2()
				+ " " + thursday.getStudyRoomName3());

		// tapped twice, the cell lists the rooms free then
		float x = (thursday.getFromX() + thursday.getToX()) / 2f;
		float y = (thursday.getFromY() + thursday.getToY()) / 2f;
		TimetableWeekTest.tap(grid, x, y);
		cell(grid, 4, 3);
		TimetableWeekTest.tap(grid, x, y);
		Intent toList = shadowOf(overview).getNextStartedActivity();
		assertEquals(4, toList.getIntExtra("dayOfWeek", 0));
		assertEquals(3, toList.getIntExtra("classtime", 0));
		assertEquals(new TermsDate(overview).GetTeachWeek(new Date()), toList.getIntExtra("techweek", 0));
		StudyRoomListActivity list = Robolectric.buildActivity(StudyRoomListActivity.class, toList).setup().get();
		ListView shown = rooms(list);
		assertEquals(3, shown.getAdapter().getCount() - shown.getFooterViewsCount());
		View room = shown.getChildAt(0);
		assertEquals("教学楼301", count(room, R.id.TopText));
		assertTrue(count(room, R.id.ShowTimeText), count(room, R.id.ShowTimeText).startsWith("周四 1-10节"));

		// a like, then a dislike, which takes the like back; then a collect
		room.findViewById(R.id.LeftButtonLayout).performClick();
		waitFor(() -> count(shown.getChildAt(0), R.id.PraiseNumberText).equals("2"));
		shown.getChildAt(0).findViewById(R.id.MiddleButtonLayout).performClick();
		waitFor(() -> count(shown.getChildAt(0), R.id.StepNumberText).equals("1"));
		assertEquals("1", count(shown.getChildAt(0), R.id.PraiseNumberText));
		assertEquals(View.VISIBLE, shown.getChildAt(0).findViewById(R.id.StepYesImage).getVisibility());
		shown.getChildAt(0).findViewById(R.id.RightButtonLayout).performClick();
		waitFor(() -> count(shown.getChildAt(0), R.id.CollectNumberText).equals("1"));

		// back on the overview the collected room leads its cells, and "我的收藏" lists it
		controller.pause().stop().restart().start().resume();
		waitFor(() -> "1".equals(cell(grid, 4, 3).getIsmycollect1()));
		assertEquals("教学楼301", cell(grid, 4, 3).getStudyRoomName1());
		overview.findViewById(R.id.MenuButton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.MyCollection));
		StudyRoomListActivity collected = Robolectric.buildActivity(StudyRoomListActivity.class,
				shadowOf(overview).getNextStartedActivity()).setup().get();
		assertEquals("我的收藏", ((TextView) collected.findViewById(R.id.title_text)).getText().toString());
		ListView mine = rooms(collected);
		assertEquals(1, mine.getAdapter().getCount() - mine.getFooterViewsCount());
		assertEquals("教学楼301", count(mine.getChildAt(0), R.id.TopText));
	}

	@Test
	public void overviewOpenedBeforeTheStoredTermClosesItsDialogsOnceTheCalendarIsRead() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		// the stored term starts next month, so today has no teaching week and the calendar is fetched again
		TermsDate term = new TermsDate(RuntimeEnvironment.getApplication());
		term.setLastTime(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		term.setStartTime(term.getLastTime());
		term.SaveSettingData();
		Robolectric.buildActivity(QuerystudyroomActivity.class).setup();
		waitFor(() -> new TermsDate(RuntimeEnvironment.getApplication()).GetTeachWeek(new Date()) > 0
				&& ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog.isShowing()));
	}

	@Test
	public void searchAsksForTheConditionsAndFindsTheFreeRoomsByKeyword() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		QuerystudyroomActivity overview = Robolectric.buildActivity(QuerystudyroomActivity.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		overview.findViewById(R.id.MenuButton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.SeekStudyRoom));
		Intent toSearch = shadowOf(overview).getNextStartedActivity();
		ChooseStudyRoomActivity search = Robolectric.buildActivity(ChooseStudyRoomActivity.class, toSearch).setup()
				.get();

		search.findViewById(R.id.searchViewLayout).performClick();
		search.findViewById(R.id.YesButton).performClick();
		assertEquals("请填写筛选条件", ShadowToast.getTextOfLatestToast());

		// week 3, Wednesday from the third period: 实验楼205 has 数据结构 then; keyword 教学
		search.findViewById(R.id.CollageLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
		search.findViewById(R.id.ChooseTimeLayout).performClick();
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		ShadowLooper.idleMainLooper();
		TimetableCoursesTest.turn((WheelView) time.findViewById(R.id.day_in_week_picker), 3);
		TimetableCoursesTest.turn((WheelView) time.findViewById(R.id.start_class_quarter_picker), 3);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("周3 第3节至第3节", ((TextView) search.findViewById(R.id.ChooseTimeView)).getText().toString());
		((EditText) search.findViewById(R.id.NameEdit)).setText("教学");
		search.findViewById(R.id.YesButton).performClick();
		ListView found = rooms(search);
		String shown = texts(found);
		assertEquals(2, found.getAdapter().getCount() - found.getFooterViewsCount());
		assertTrue(shown, shown.contains("教学楼301") && shown.contains("教学楼302") && shown.contains("周三 1-10节"));

		// once the session has run out, the server's message is shown
		UserInforData user = new UserInforData(app);
		user.setUsertoken("expired");
		user.SaveUserData();
		search.findViewById(R.id.searchViewLayout).performClick();
		search.findViewById(R.id.YesButton).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
		assertEquals("登录已过期，请重新登录", LoginActivityTest.dialogMessage());
	}
}
