package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.ChatScreensTest.logIn;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.ChatScreensTest.shownView;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client3_0.registration.InviteStudent;
import com.lorrilix.client3_0.registration.VerifyList;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The profile screens of the student zhangsan (his card, résumé and changing its phone number)
 * and the instructor lisi's students (list, advanced search, pending students, invitation).
 */
@RunWith(RobolectricTestRunner.class)
// tall enough to show the whole résumé
@Config(qualifiers = "h800dp")
public class ProfileScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void myCardShowsMyProfileAndLeadsToMyResume() throws Exception {
		logIn("zhangsan");
		Application app = RuntimeEnvironment.getApplication();
		// as the Me tab opens it
		Intent mine = new Intent(app, UserInforActivityNew.class)
				.putExtra("userName", new UserInforData(app).getUserRealName()).putExtra("type", 1);
		final UserInforActivityNew card = open(UserInforActivityNew.class, mine);
		waitFor(() -> shown(card).contains("示例大学"));
		String screen = shown(card);
		assertTrue(screen, screen.startsWith("  [TextView] 张三\n  [TextView] 昵称\n  [TextView] 小张\n  [TextView] 性别\n  [TextView] 男\n"));
		assertTrue(screen, screen.contains("院系\n  [TextView] 计算机学院\n  [TextView] 个人签名\n  [TextView] 好好学习，天天向上\n"));

		card.findViewById(R.id.AddfriendText).performClick();
		final OwnerProfileActivity resume = open(OwnerProfileActivity.class, next(card));
		waitFor(() -> shown(resume).contains("联系电话"));
		screen = shown(resume);
		// name, sex, age (from the birthday) and nation
		assertTrue(screen, screen.matches("(?s).*\\[TextView\\] 张三　　男　　\\d+　　汉族\n.*"));
		assertTrue(screen, screen.contains("学号\n  [TextView] 2014010101\n"));
		assertTrue(screen, screen.contains("联系电话\n  [TextView] 13800000001\n"));
	}

	@Test
	public void changingMyNumberStartsByCheckingTheCurrentOne() throws Exception {
		logIn("zhangsan");
		final OwnerProfileActivity resume = Robolectric.buildActivity(OwnerProfileActivity.class).setup().get();
		waitFor(() -> shown(resume).contains("联系电话"));
		shownView(resume.getWindow().getDecorView(), R.id.changeNumber).performClick();

		final OwnerProfileChangeNumberActivity current = open(OwnerProfileChangeNumberActivity.class, next(resume));
		assertTrue(shown(current).contains("[EditText] 13800000001\n"));
		current.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
		final OwnerProfileVerifyCodeActivity code = open(OwnerProfileVerifyCodeActivity.class, next(current));
		assertTrue(shown(code).contains("校验码短信已发往13800000001"));
		assertNotNull(rule.server.lastSmsCode("13800000001"));
	}

	@Test
	public void anInstructorsStudentsOpenTheirCardsAndTheSearch() throws Exception {
		logIn("lisi");
		final BigDataStudentListActivity students = Robolectric.buildActivity(BigDataStudentListActivity.class).setup().get();
		waitFor(() -> shown(students).contains("张三"));
		String screen = shown(students);
		assertTrue(screen, screen.contains("[TextView] 待认证的学生\n  [TextView] 邀请学生\n"
				+ "  [TextView] C\n  [TextView] 陈晨\n  [TextView] L\n  [TextView] 刘洋\n  [TextView] Z\n  [TextView] 张三\n"));

		ListView list = ((PullToRefreshListView) students.findViewById(R.id.studentListView)).getRefreshableView();
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
		final UserInforActivityNew card = open(UserInforActivityNew.class, next(students));
		waitFor(() -> shown(card).contains("示例大学"));
		assertTrue(shown(card).startsWith("  [TextView] 刘洋\n"));

		students.findViewById(R.id.title_textMenu).performClick();
		final BigDataSearchActivity search = open(BigDataSearchActivity.class, next(students));
		waitFor(() -> shown(search).contains("2014级2班"));
		ListView options = (ListView) search.findViewById(R.id.listView);
		assertEquals(3, options.getChildCount());
		options.getChildAt(2).findViewById(R.id.search_item_toggle).performClick();
		search.findViewById(R.id.title_textMenu).performClick();

		final BigDataStudentListActivity found = open(BigDataStudentListActivity.class, next(search));
		waitFor(() -> shown(found).contains("刘洋"));
		screen = shown(found);
		assertTrue(screen, screen.startsWith("  [TextView] 搜索结果\n"));
		assertFalse(screen, screen.contains("张三"));
	}

	@Test
	public void anInstructorsPendingStudentsAndInvitation() throws Exception {
		logIn("lisi");
		final BigDataStudentListActivity students = Robolectric.buildActivity(BigDataStudentListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) students.findViewById(R.id.studentListView)).getRefreshableView();
		ViewGroup header = (ViewGroup) list.getChildAt(0);

		header.getChildAt(0).performClick();
		final VerifyList pending = open(VerifyList.class, next(students));
		waitFor(() -> shown(pending).contains("周九"));
		String screen = shown(pending);
		assertTrue(screen, screen.contains("[TextView] 2014级1班\n  [TextView] 吴十\n  [TextView] 13800000009\n"));
		assertTrue(screen, screen.contains("[TextView] 2014级2班\n  [TextView] 周九\n  [TextView] 13800000008\n"));

		header.getChildAt(2).performClick();
		final InviteStudent invite = open(InviteStudent.class, next(students));
		waitFor(() -> shown(invite).contains("Q6X2K9"));
	}
}
