package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.lorrilix.client.clouddisk.FolderActivity;
import com.lorrilix.client.signin.SignInfoListActivity;
import com.lorrilix.client3_0.AffairActivity;
import com.lorrilix.client3_0.CalendarMainActivity;
import com.lorrilix.client3_0.CollectionActivity;
import com.lorrilix.client3_0.ContactsListActivity;
import com.lorrilix.client3_0.JobListActivity;
import com.lorrilix.client3_0.ManageDeclarationActivity3_0;
import com.lorrilix.client3_0.SetUpActivity;
import com.lorrilix.client3_0.VideoWebActivity;
import com.lorrilix.client3_0.notice.NoticeListActivity;
import com.lorrilix.client3_0.notice.NoticeMyReleaseListActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's tabs: the tab chosen by the extra "tab", the School tiles, the Office and Me
 * rows, and the Office tab's invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTabsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	static TabMainActivity open(String tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class);
		return Robolectric.buildActivity(TabMainActivity.class, tab == null ? intent : intent.putExtra("tab", tab))
				.setup().get();
	}

	/** Taps each row and checks the screen it opens. */
	static void rowsOpen(android.app.Activity main, Object... idAndScreen) {
		for (int i = 0; i < idAndScreen.length; i += 2) {
			main.findViewById((Integer) idAndScreen[i]).performClick();
			assertEquals(((Class<?>) idAndScreen[i + 1]).getName(), MainScreenMenuTest.started(main));
		}
	}

	/** Taps the School tile of this name and answers what it started (null: nothing). */
	static Intent tile(TabMainActivity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		shadowOf(grid).populateItems();
		for (int i = 0; i < grid.getCount(); i++) {
			if (name.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("name"))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		return MainScreenMenuTest.next(main);
	}

	@Test
	public void tabFromTheExtraAndTheOfficeRowsAndInvitation() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		assertTrue(AppStartTest.shown(open(null)).contains("消息\n"));
		TabMainActivity main = open("index3");
		assertTrue(AppStartTest.shown(main).contains("邀请辅导员"));
		rowsOpen(main, R.id.NoticeLayout, NoticeMyReleaseListActivity.class, R.id.EmployLayout, EmployListActivity.class,
				R.id.DeclarationLayout, ManageDeclarationActivity3_0.class, R.id.SignLayout, SignInfoListActivity.class,
				R.id.MyStudentLayout, BigDataStudentListActivity.class);
		main.findViewById(R.id.LeaveLayout).performClick();
		assertEquals(1, MainScreenMenuTest.next(main).getIntExtra("isteacher", 0));
		main.findViewById(R.id.ActivityLayout).performClick();
		assertTrue(MainScreenMenuTest.next(main).getStringExtra("url").endsWith("?token=" + rule.server.tokenOf("10002")));


		main.findViewById(R.id.InviteInstructorLayout).performClick();
		Intent share = MainScreenMenuTest.next(main).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.invite_share_content), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void meRowsOpenTheirScreens() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		TabMainActivity main = open("index4");
		assertTrue(AppStartTest.shown(main).contains("张三\n  [TextView] 计算机学院2014级1班\n  [TextView] 简历"));
		rowsOpen(main, R.id.headImageLayout, UserInforActivityNew.class, R.id.ResumeLayout, OwnerProfileActivity.class,
				R.id.ContactLayout, ContactsListActivity.class, R.id.CollectionLayout, CollectionActivity.class,
				R.id.CloudDiskLayout, FolderActivity.class, R.id.inforLayout, NoticeListActivity.class,
				R.id.AffairLayout, AffairActivity.class, R.id.SetLayout, SetUpActivity.class);
	}

	@Test
	public void schoolTilesShowTheLatestAndOpenTheirScreens() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		final TabMainActivity main = open("index2");
		waitFor(() -> AppStartTest.shown(main).contains("计算机学院2027届毕业生就业推荐会"));
		String shown = AppStartTest.shown(main);
		assertTrue(shown, shown.contains("通知\n  [TextView] 奖学金申请") && shown.contains("资讯\n  [TextView] 图书馆寒假开放时间安排")
				&& shown.contains("评选 · 申报\n  [TextView] 2026年度优秀志愿者评选\n  [TextView] 请假"));
		Intent online = tile(main, "在线课堂");
		assertEquals(VideoWebActivity.class.getName(), online.getComponent().getClassName());
		VideoWebActivity page = Robolectric.buildActivity(VideoWebActivity.class, online).setup().get();
		assertTrue(AppStartTest.shown(page).contains("在线课堂"));
		assertEquals(JobListActivity.class.getName(), tile(main, "就业 · 实习").getComponent().getClassName());
		assertEquals(NoticeListActivity.class.getName(), tile(main, "通知").getComponent().getClassName());
		assertEquals(StudentLeaveActivity.class.getName(), tile(main, "请假").getComponent().getClassName());
		main.findViewById(R.id.title_image_right).performClick();
		assertEquals(CalendarMainActivity.class.getName(), MainScreenMenuTest.started(main));
	}

	@Test
	public void employTileOpensForStaffWithoutTheLeaveTile() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		final TabMainActivity main = open("index2");
		waitFor(() -> AppStartTest.shown(main).contains("计算机学院2027届毕业生就业推荐会"));
		assertEquals(JobListActivity.class.getName(), tile(main, "就业 · 实习").getComponent().getClassName());
	}

	@Test
	public void employTileOpensInASchoolWithoutAnOnlineClass() throws Exception {
		LoginActivityTest.signIn("wangwu", "654321");
		final TabMainActivity main = open("index2");
		waitFor(() -> AppStartTest.shown(main).contains("文学院教师岗位推荐"));
		assertEquals(JobListActivity.class.getName(), tile(main, "就业 · 实习").getComponent().getClassName());
	}

	@Test
	public void schoolWithoutTheServerWaitsForItsLinks() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		rule.server.stop();
		final TabMainActivity main = open("index2");
		waitFor(() -> !main.findViewById(R.id.title_progressBar).isShown());
		assertTrue(!AppStartTest.shown(main).contains("请假"));
		assertNull(tile(main, "在线课堂"));
		assertEquals("正在获取地址，请稍候……", ShadowToast.getTextOfLatestToast());
		assertNull(tile(main, "就业 · 实习"));
		assertEquals("正在获取信息，请稍候……", ShadowToast.getTextOfLatestToast());
	}
}
