package com.lorrilix.client;

import static com.lorrilix.client.NewsChannelScreensTest.open;
import static com.lorrilix.client.NewsChannelScreensTest.shown;
import static com.lorrilix.client.NewsChannelScreensTest.tapRow;
import static com.lorrilix.client.NewsChannelScreensTest.waitShown;
import static com.lorrilix.client.NewsChannelScreensTest.waitToast;
import static com.lorrilix.client.ServerRule.waitFor;
import static com.lorrilix.client.VotesTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.data.AssociationListItem;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The associations (社团): 吉他社 (led by lisi; 陈晨 a member, 刘洋 asks to join, zhangsan a fan),
 * 计算机学院科技协会 (led by zhangsan; 陈晨 asks to join, 刘洋 a fan), 文学社 of the other school.
 */
@RunWith(RobolectricTestRunner.class)
public class AssociationScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	static List<String> names(AssociationHallActivity hall) {
		ListView list = ((PullToRefreshListView) hall.findViewById(R.id.list)).getRefreshableView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof AssociationListItem) {
				names.add(((AssociationListItem) list.getAdapter().getItem(i)).getName());
			}
		}
		return names;
	}

	/** An association's page as the hall's row opens it (its oaid in "aaid"). */
	static AssociationDetailsActivity details(String oaid, String shows) throws Exception {
		AssociationDetailsActivity page = open(AssociationDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AssociationDetailsActivity.class).putExtra("aaid", oaid));
		waitShown(page, shows);
		return page;
	}

	static String text(AssociationDetailsActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void hallSearchesAndOpensOneThatIsUnfollowedAndAskedToJoin() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		AssociationHallActivity hall = open(AssociationHallActivity.class, null);
		waitFor(() -> names(hall).equals(Arrays.asList("文学社", "计算机学院科技协会", "吉他社")));
		EditText search = (EditText) hall.findViewById(R.id.search_edit);
		search.setText("吉他");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> names(hall).equals(Arrays.asList("吉他社")));
		tapRow(hall, "吉他社");
		Intent toPage = shadowOf(hall).getNextStartedActivity();
		assertEquals("1", toPage.getStringExtra("aaid"));

		AssociationDetailsActivity page = open(AssociationDetailsActivity.class, toPage);
		waitShown(page, "校园十大歌手大赛");
		assertTrue(shown(page), shown(page).startsWith("  [TextView] 社团主页\n  [TextView] 吉他社\n  [TextView] 社长：李四 计算机学院辅导员\n"
				+ "  [TextView] 以琴会友，每周三晚上排练。\n  [TextView] 成员 2\n  [TextView] 粉丝 1\n  [Button] 取消关注\n  [Button] 申请加入\n"
				+ "  [TextView] 社团活动\n") && !shown(page).contains("审核成员"));
		page.findViewById(R.id.association_follow).performClick();
		waitToast("已取消关注");
		waitShown(page, "粉丝 0");
		assertEquals("关注", text(page, R.id.association_follow));
		page.findViewById(R.id.association_join).performClick();
		waitToast("申请已提交，请等待社长审核");
		waitShown(page, "等待审核");
		assertFalse(page.findViewById(R.id.association_join).isEnabled());
		// not a member yet: no circle
		assertFalse(page.findViewById(R.id.association_chat).isShown());
	}

	@Test
	public void leaderApprovesAJoinRequestThenSeesTheMembersAndPushesToThem() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		AssociationDetailsActivity page = details("1", "成员 2");
		page.findViewById(R.id.association_check).performClick();
		Intent toCheck = shadowOf(page).getNextStartedActivity();
		AssociationCheckMemberActivity check = open(AssociationCheckMemberActivity.class, toCheck);
		waitShown(check, "刘洋");
		assertTrue(shown(check), shown(check).contains("[TextView] 社团审核成员\n") && shown(check).contains("[TextView] 刘洋\n"
				+ "  [TextView] 计算机学院2014级2班\n  [Button] 同意\n"));
		check.findViewById(R.id.add).performClick();
		waitToast("请求发送成功");
		waitShown(check, "已同意");
		// a pull reloads the list and the header settles again
		pullDown((PullToRefreshListView) check.findViewById(R.id.list));
		assertTrue(shown(check).contains("正在加载..."));
		waitShown(check, "下拉可以刷新");

		page.onPause();
		page.onResume();
		waitShown(page, "成员 3");
		page.findViewById(R.id.association_members).performClick();
		Intent toMembers = shadowOf(page).getNextStartedActivity();
		assertEquals(AssociationMemberAndFansActivity.ASSOCIATION_MEMBER, toMembers.getIntExtra("fansOrMembers", 0));
		AssociationMemberAndFansActivity members = open(AssociationMemberAndFansActivity.class, toMembers);
		waitShown(members, "刘洋");
		assertTrue(shown(members), shown(members).contains("[TextView] 成员列表\n  [TextView] 吉他社成员列表\n")
				&& shown(members).contains("[TextView] 李四\n  [TextView] 计算机学院辅导员\n  [TextView] 陈晨\n")
				&& shown(members).contains("[TextView] 刘洋\n"));
		tapRow(members, "陈晨");
		Intent toProfile = shadowOf(members).getNextStartedActivity();
		assertEquals(UserInforActivityNew.class.getName(), toProfile.getComponent().getClassName());
		assertEquals("10004", toProfile.getStringExtra("ContactID"));

		page.findViewById(R.id.association_push).performClick();
		AssociationPushActivity push = open(AssociationPushActivity.class, shadowOf(page).getNextStartedActivity());
		push.findViewById(R.id.title_bt).performClick();
		waitToast("请输入推送内容");
		((EditText) push.findViewById(R.id.push_content)).setText("本周三排练改到周四");
		push.findViewById(R.id.title_bt).performClick();
		waitToast("推送发送成功");
		assertTrue(push.isFinishing());
		assertEquals(Arrays.asList("吉他社: 本周三排练改到周四"), AmusementScreensTest.pushesTo(rule, "10005"));
	}

	@Test
	public void memberEntersTheCircleFansAreListedAndOthersMayNotApprove() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		AssociationDetailsActivity page = details("2", "计算机学院科技协会");
		page.findViewById(R.id.association_chat).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals("quanquan://chat?friendid=3" + com.lorrilix.client.chat.XMPPConnectionManager.MULTI_DOMAIN, chat.getDataString());
		assertEquals(ChatActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0).activityInfo.name);

		page.findViewById(R.id.association_fans).performClick();
		AssociationMemberAndFansActivity fans = open(AssociationMemberAndFansActivity.class,
				shadowOf(page).getNextStartedActivity());
		waitShown(fans, "刘洋");
		assertTrue(shown(fans), shown(fans).contains("[TextView] 粉丝列表\n  [TextView] 计算机学院科技协会粉丝列表\n"));

		// 吉他社's join requests are for lisi alone
		AssociationCheckMemberActivity check = open(AssociationCheckMemberActivity.class,
				new Intent().setData(android.net.Uri.parse("quanquan://organassn.check?oaid=1")));
		waitToast("只有社长可以审核成员");
		assertFalse(shown(check).contains("同意"));

		// with the server gone a pull keeps the fans listed, and follow on an unloaded page does nothing
		rule.server.stop();
		pullDown((PullToRefreshListView) fans.findViewById(R.id.list));
		waitToast("网络连接错误，请检查您的网络设置后重试");
		tapRow(fans, "刘洋");
		details("2", "社团主页").findViewById(R.id.association_follow).performClick();
	}
}
