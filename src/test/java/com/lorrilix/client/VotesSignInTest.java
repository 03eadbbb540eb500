package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.ServerRule.waitFor;
import static com.lorrilix.client.VotesTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorrilix.client.data.SignInfoItem;
import com.lorrilix.client.signin.SignDetailActivity;
import com.lorrilix.client.signin.SignInPublishAndEditActivity;
import com.lorrilix.client.signin.SignInfoListActivity;
import com.lorrilix.client.signin.SignUserListActivity;
import com.lorrilix.client.signin.SignUserSelectActivity;
import com.lorrilix.client.utils.LogInOutUtils;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.view.CustomImageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-ins: a teacher's list, creating, editing and deleting one, watching who signs (a student
 * signs through the server), and the members filtered by organization.
 */
@RunWith(RobolectricTestRunner.class)
public class VotesSignInTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The list's rows once it holds this many, laid out. */
	private static ListView rows(Activity screen, int id, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		shadowOf(list).populateItems();
		return list;
	}

	/** The sign-in list, as the Office tab's 签到 opens it, for the teacher lisi. */
	private SignInfoListActivity signIns(int count) throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		SignInfoListActivity list = Robolectric.buildActivity(SignInfoListActivity.class).setup().get();
		rows(list, R.id.listview, count);
		return list;
	}

	private static void submit(SignInPublishAndEditActivity screen, String toast) throws Exception {
		screen.findViewById(R.id.title_textMenu).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void teacherListsHisSignInsAndOpensOne() throws Exception {
		SignInfoListActivity list = signIns(1);
		assertEquals("  [TextView] 周一班会签到\n  [TextView] 开启\n  [TextView] 2099-12-31 18:00:00截止\n"
				+ "  [TextView] 1人签到\n", texts(list.findViewById(R.id.listview)));
		shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(0);
		Intent toDetail = next(list);
		assertEquals(SignDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("1", toDetail.getStringExtra("signInfoId"));
		assertEquals("周一班会签到", ((SignInfoItem) toDetail.getParcelableExtra("SignInfoItem")).getName());
	}

	@Test
	public void signInIsCreatedEditedAndDeleted() throws Exception {
		SignInfoListActivity list = signIns(1);
		list.findViewById(R.id.title_bt_add).performClick();
		SignInPublishAndEditActivity create = open(SignInPublishAndEditActivity.class, next(list));
		assertEquals("新增签到", ((TextView) create.findViewById(R.id.title_text)).getText().toString());
		ShadowAlertDialog.reset();
		create.findViewById(R.id.title_textMenu).performClick();
		assertEquals("请完善内容后后重试。", VotesTest.dialogMessage());
		((EditText) create.findViewById(R.id.signInNameEdit)).setText("实验课签到");
		create.findViewById(R.id.signInDeadlineText).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker date = (DatePicker) picker.findViewById(R.id.datepicker);
		date.updateDate(2098, 5, 1);
		confirm();
		String deadline = ((TextView) create.findViewById(R.id.signInDeadlineText)).getText().toString();
		assertTrue(deadline, deadline.startsWith("2098-6-1 ") && deadline.endsWith(":00"));
		submit(create, "发布成功！");
		SignInfoListActivity after = open(SignInfoListActivity.class, next(create));
		assertTrue(texts(rows(after, R.id.listview, 2)).startsWith("  [TextView] 实验课签到\n  [TextView] 开启\n  [TextView] "
				+ deadline + "截止\n  [TextView] 0人签到\n"));

		// its progress screen's 编辑 opens it for editing
		shadowOf((ListView) after.findViewById(R.id.listview)).performItemClick(0);
		SignDetailActivity detail = open(SignDetailActivity.class, next(after));
		detail.findViewById(R.id.title_textMenu).performClick();
		SignInPublishAndEditActivity edit = open(SignInPublishAndEditActivity.class, next(detail));
		detail.finish();
		assertEquals("编辑签到", ((TextView) edit.findViewById(R.id.title_text)).getText().toString());
		assertEquals("实验课签到", ((EditText) edit.findViewById(R.id.signInNameEdit)).getText().toString());
		((EditText) edit.findViewById(R.id.signInNameEdit)).setText("实验课补签");
		((ToggleButton) edit.findViewById(R.id.toggle_status)).setChecked(false);
		submit(edit, "编辑成功！");
		assertTrue(texts(rows(open(SignInfoListActivity.class, next(edit)), R.id.listview, 2))
				.startsWith("  [TextView] 实验课补签\n  [TextView] 关闭\n"));

		edit.findViewById(R.id.deleteButton).performClick();
		assertEquals("是否要删除该签到？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(rows(open(SignInfoListActivity.class, next(edit)), R.id.listview, 1)).contains("实验课"));
	}

	/** A student signs in with the link of the sign-in's QR code, through the server. */
	private void signInAs(String userID, String token) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userID));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("place", "教学楼A101"));
		String answer = NetUtils.httpPostUtil(RuntimeEnvironment.getApplication(),
				rule.server.baseUrl() + "/?if=UserSignIn&signin_id=1", params);
		assertTrue(answer, answer.contains("签到成功"));
	}

	/** The sign-in's progress screen, opened from the list as the list opens it (finish it: it polls until then). */
	private SignDetailActivity progress() throws Exception {
		SignInfoListActivity list = signIns(1);
		shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(0);
		return open(SignDetailActivity.class, next(list));
	}

	@Test
	public void progressCountsAStudentWhoSignsAndListsAClassByGroup() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		String token = rule.server.tokenOf("10001");
		LogInOutUtils.Logout(RuntimeEnvironment.getApplication());
		final SignDetailActivity detail = progress();
		final TextView count = (TextView) detail.findViewById(R.id.signNumText);
		assertEquals("1", count.getText().toString());
		assertTrue(shown(detail).contains("[TextView] 周一班会签到\n  [TextView] 2099-12-31 18:00:00\n"));
		ListView tree = rows(detail, R.id.listView, 3);
		assertEquals("  [TextView] 计算机学院\n  [TextView] 2014级1班\n  [TextView] 2014级2班\n", texts(tree));

		signInAs("10001", token);
		// the screen polls the sign-in every 5 s
		waitFor(() -> count.getText().toString().equals("2"));

		shadowOf(tree).performItemClick(1);
		final ExpandableListView users = (ExpandableListView) detail.findViewById(R.id.expanListView);
		waitFor(() -> users.isShown() && users.getExpandableListAdapter().getGroupCount() == 2);
		shadowOf(users).populateItems();
		assertTrue(texts(users).startsWith("  [TextView] 未签到(1/2)\n  [TextView] 陈晨\n  [TextView] 已签到(1/2)\n"
				+ "  [TextView] 张三\n  [TextView] " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("2014级1班", ((TextView) detail.findViewById(R.id.organizationButton)).getText().toString());
		assertEquals("1", count.getText().toString());

		// the QR code (the server's picture of the sign-in link) opens large
		detail.findViewById(R.id.TopqrcodeImage).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomImageDialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(NetUtils.httpGetUtil(detail, rule.server.baseUrl() + "/signin/qrcode/1.png").startsWith("\uFFFDPNG"));
		detail.finish();
	}

	@Test
	public void membersAreFilteredByOrganization() throws Exception {
		SignDetailActivity detail = progress();
		detail.findViewById(R.id.signedText).performClick();
		SignUserListActivity members = open(SignUserListActivity.class, next(detail));
		detail.finish();
		final ExpandableListView groups = (ExpandableListView) members.findViewById(R.id.expanListView);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		shadowOf(groups).populateItems();
		assertTrue(texts(groups).startsWith("  [TextView] 未签到(2/3)\n  [TextView] 张三\n  [TextView] 陈晨\n"
				+ "  [TextView] 已签到(1/3)\n  [TextView] 刘洋\n"));

		members.findViewById(R.id.title_textMenu).performClick();
		SignUserSelectActivity select = open(SignUserSelectActivity.class, next(members));
		ListView tree = rows(select, R.id.listView, 3);
		select.findViewById(R.id.title_textMenu).performClick();
		assertEquals("未选中筛选条件", ShadowToast.getTextOfLatestToast());
		tree.getChildAt(2).findViewById(R.id.search_item_toggle).performClick();
		select.findViewById(R.id.title_textMenu).performClick();
		Intent toResult = next(select);
		assertEquals("12", toResult.getStringExtra("idString"));
		SignUserListActivity result = open(SignUserListActivity.class, toResult);
		assertEquals("筛选结果", ((TextView) result.findViewById(R.id.title_text)).getText().toString());
		final ExpandableListView found = (ExpandableListView) result.findViewById(R.id.expanListView);
		waitFor(() -> found.getExpandableListAdapter().getGroupCount() == 1);
		shadowOf(found).populateItems();
		assertTrue(texts(found).startsWith("  [TextView] 已签到(1/1)\n  [TextView] 刘洋\n"));
	}
}
