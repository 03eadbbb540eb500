package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ChatScreensTest.logIn;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrilix.client.database.StudentAskForLeavePublishData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.LogInOutUtils;
import com.lorrilix.client3_0.LeaveOrderActivity;
import com.lorrilix.client3_0.data.RoleTypeListData;
import com.lorrilix.view.CustomEditDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Leave: applying (the form, the student's details, the approver), the applicant's and the
 * approver's lists, approving, rejecting, editing, asking to return and confirming it, and a
 * request as the affairs open it. The starting data holds 陈晨's approved sick leave (ha_id 1) and
 * 张三's pending on-campus leave (ha_id 2), both to 李四.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The request list as StudentLeaveActivity (0) or the Office tab (1) opens it, once loaded. */
	static StudentLeaveOfMineActivity requests(int isTeacher) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentLeaveOfMineActivity.class);
		intent.putExtra("isteacher", isTeacher);
		StudentLeaveOfMineActivity list = open(StudentLeaveOfMineActivity.class, intent);
		settled();
		return list;
	}

	/** Waits until the progress dialog the screen showed for its call is gone. */
	static void settled() throws Exception {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static ListView rows(StudentLeaveOfMineActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.Leave_list)).getRefreshableView();
	}

	static String rowTexts(StudentLeaveOfMineActivity list) {
		shadowOf(rows(list)).populateItems();
		return texts(rows(list));
	}

	/** The request form, opened by the opener's last intent, once its data is in. */
	static StudentAskForLeaveSchoolActivity form(Activity opener) throws Exception {
		StudentAskForLeaveSchoolActivity form = open(StudentAskForLeaveSchoolActivity.class, next(opener));
		settled();
		return form;
	}

	/** The latest toast, once the screen's handler has run. */
	static String toast() {
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	static void pick(ListView list, int position) {
		shadowOf(list).performItemClick(position);
	}

	/** Picks an item of the latest single-choice dialog. */
	static void choose(int position) {
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog.getListView()).performItemClick(position);
	}

	static void pickDate(Activity screen, int id, int year, int month, int day) {
		click(screen, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps 上传图片 and picks the picture in the gallery. */
	static void pickPicture(StudentAskForLeaveSchoolActivity form, File picture) {
		ShadowContentResolver.registerProviderInternal("media", gallery(picture));
		click(form, R.id.ShowImage);
		Intent toGallery = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, toGallery.getAction());
		shadowOf(form).receiveResult(toGallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	/** The gallery's provider as ACTION_PICK's answer reads it: the picture's file under DATA. */
	static ContentProvider gallery(File picture) {
		return new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] { picture.getPath() });
				return cursor;
			}

			public String getType(Uri uri) {
				return "image/jpeg";
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
	}

	@Test
	public void aStudentAppliesForOffCampusLeaveInThreeStepsAndSeesItListed() throws Exception {
		logIn("zhangsan");
		// SchoolFragment's tile and the apps grid open it without extras; 张三 has one student role
		StudentLeaveActivity leave = Robolectric.buildActivity(StudentLeaveActivity.class).setup().get();
		click(leave, R.id.leave_school);
		Intent toForm = shadowOf(leave).peekNextStartedActivity();
		StudentAskForLeaveSchoolActivity form = form(leave);
		String screen = shown(form);
		assertTrue(screen, screen.startsWith("  [TextView] 离校请假\n"));
		assertTrue(screen, screen.contains("[TextView] 因公事假\n  [TextView] 因私事假\n  [TextView] 病假\n"));
		click(form, R.id.Button);
		assertEquals("请先填写完整信息", toast());

		pick((ListView) form.findViewById(R.id.TypeList), 1);
		pickDate(form, R.id.LeaveTimeEdit, 2026, 12, 24);
		pickDate(form, R.id.BackTimeEdit, 2026, 12, 27);
		pick((ListView) form.findViewById(R.id.IsLeaveChinaList), 1);
		click(form, R.id.DestinationProEdit);
		choose(10);
		click(form, R.id.DestinationCityEdit);
		choose(0);
		pick((ListView) form.findViewById(R.id.VehicleList), 1);
		type(form, R.id.VIEdit, "G7501");
		type(form, R.id.ReasonEdit, "回家参加姐姐婚礼");
		// another province drops the city picked for the first one: the form asks for a city again
		click(form, R.id.DestinationProEdit);
		choose(9);
		click(form, R.id.Button);
		assertNull(shadowOf(form).peekNextStartedActivity());
		click(form, R.id.DestinationProEdit);
		choose(10);
		click(form, R.id.DestinationCityEdit);
		choose(0);
		// a picture picked in the gallery goes up as the qiniu upload takes it
		File picture = File.createTempFile("ticket", ".jpg");
		Files.write(picture.toPath(), "车票".getBytes(StandardCharsets.UTF_8));
		pickPicture(form, picture);
		waitFor(() -> "上传图片成功".equals(toast()));
		screen = shown(form);
		assertTrue(screen, screen.contains("[EditText] 2026年12月24日\n  [EditText] 2026年12月27日\n"));
		assertTrue(screen, screen.contains("[EditText] 浙江省\n  [EditText] 杭州市\n"));
		click(form, R.id.Button);

		Intent toDetails = next(form);
		StudentLeaveInformation details = open(StudentLeaveInformation.class, toDetails);
		screen = shown(details);
		assertTrue(screen, screen.contains("[EditText] 张三\n"));
		assertTrue(screen, screen.contains("[EditText] 2014010101\n"));
		// the contacts come from 张三's last request
		assertTrue(screen, screen.contains("[EditText] 张建国\n"));
		type(details, R.id.EmergerNameEdit, "张丽");
		click(details, R.id.Button);

		Intent toApprover = next(details);
		StudentLeaveChooseInstructor approver = open(StudentLeaveChooseInstructor.class, toApprover);
		assertTrue(shown(approver).contains("[TextView] 选取批复人\n  [TextView] 李四\n"));
		click(approver, R.id.ActivityButton);
		assertEquals("请选择批复人", toast());
		pick((ListView) approver.findViewById(R.id.NameList), 0);
		click(approver, R.id.ActivityButton);
		waitFor(() -> approver.isFinishing());
		assertEquals("提交成功", toast());

		// 21 goes back through the steps, and the first screen opens the student's own list
		assertEquals(21, shadowOf(approver).getResultCode());
		shadowOf(details).receiveResult(toApprover, 21, new Intent());
		assertEquals(21, shadowOf(details).getResultCode());
		shadowOf(form).receiveResult(toDetails, 21, new Intent());
		assertTrue(form.isFinishing());
		shadowOf(leave).receiveResult(toForm, 21, new Intent());
		StudentLeaveOfMineActivity mine = open(StudentLeaveOfMineActivity.class, next(leave));
		settled();
		screen = rowTexts(mine);
		assertTrue(screen, screen.startsWith("  [TextView] 因私事假\n  [TextView] 回家参加姐姐婚礼\n  [TextView] 待审批\n"));
		assertTrue(screen, screen.contains("[TextView] 校内请假\n  [TextView] 校运动会志愿者培训\n  [TextView] 待审批\n"));
		JsonArray leaves = rule.server.snapshot().getAsJsonArray("leaves");
		JsonObject stored = leaves.get(leaves.size() - 1).getAsJsonObject();
		assertEquals("0", stored.get("if_abroad").getAsString());
		assertEquals("11", stored.get("des_province").getAsString());
		assertEquals("1101", stored.get("des_city").getAsString());
		assertEquals("张丽", stored.get("emergency_name").getAsString());
		assertEquals("10002", stored.get("instructor").getAsString());
		String address = stored.get("attach_address").getAsString();
		assertEquals("车票", new String(rule.server.storedFile(address.substring(address.lastIndexOf('/') + 1)),
				StandardCharsets.UTF_8));
		// the sent request shows its picture in the image pager
		StudentAskForLeaveSchoolActivity sent = openRow(mine, 0);
		assertEquals("查看图片", ((Button) sent.findViewById(R.id.ShowImage)).getText().toString());
		click(sent, R.id.ShowImage);
		ChatSwitchViewActivity pager = open(ChatSwitchViewActivity.class, next(sent));
		assertEquals(address, pager.getIntent().getStringArrayListExtra("imagelist").get(0));
		assertTrue(shown(pager).startsWith("  [TextView] 图片详情\n"));
	}

	/** Logs out as the side menu does and logs in as another user. */
	static void switchTo(String account) throws Exception {
		LogInOutUtils.Logout(RuntimeEnvironment.getApplication());
		logIn(account);
	}

	static int stateColor(StudentLeaveOfMineActivity list, int position) {
		View row = rows(list).getAdapter().getView(position, null, rows(list));
		return ((TextView) row.findViewById(R.id.AskLeaveResult)).getCurrentTextColor();
	}

	/** The request's form as the list opens it on a tap of the row. */
	static StudentAskForLeaveSchoolActivity openRow(StudentLeaveOfMineActivity list, int position) throws Exception {
		pick(rows(list), position);
		return form(list);
	}

	/** Presses the button, waits for the call and answers the toast the screen shows. */
	static String press(Activity screen, int id) throws Exception {
		click(screen, id);
		settled();
		return toast();
	}

	@Test
	public void theApproverListsHisStudentsRequestsAndApprovesOne() throws Exception {
		logIn("lisi");
		StudentLeaveOfMineActivity list = requests(1);
		assertTrue(shown(list).startsWith("  [TextView] 学生请假\n"));
		String rows = rowTexts(list);
		assertTrue(rows, rows.startsWith("  [TextView] 校内请假\n  [TextView] 校运动会志愿者培训\n  [TextView] 待审批\n"));
		assertTrue(rows, rows.contains("[TextView] 张三\n  [TextView] 病假\n  [TextView] 发烧回家休养\n  [TextView] 已批准\n"));
		// waiting ones in green, handled ones in grey
		assertEquals(Color.parseColor("#008800"), stateColor(list, 0));
		assertEquals(Color.parseColor("#b5b5b6"), stateColor(list, 1));

		pick(rows(list), 0);
		Intent toForm = shadowOf(list).peekNextStartedActivity();
		StudentAskForLeaveSchoolActivity form = form(list);
		assertEquals("1", toForm.getStringExtra("state"));
		assertEquals("2", toForm.getStringExtra("ha_id"));
		assertEquals(1, toForm.getIntExtra("isteacher", 0));
		String screen = shown(form);
		assertTrue(screen, screen.startsWith("  [TextView] 校内请假\n  [Button] 个人信息\n"));
		assertTrue(screen, screen.contains("[EditText] 校运动会志愿者培训\n"));
		assertTrue(screen, screen.endsWith("  [Button] 拒绝\n  [Button] 同意\n"));
		click(form, R.id.rightButton);
		AlertDialog opinion = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(opinion).getView()).setText("同意，注意安全");
		opinion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settled();
		assertEquals("审批成功", toast());
		assertEquals(8, shadowOf(form).getResultCode());

		// the list reloads on 8, and the student sees the approval with the advice
		shadowOf(list).receiveResult(toForm, 8, new Intent());
		settled();
		assertTrue(rowTexts(list).startsWith("  [TextView] 校内请假\n  [TextView] 校运动会志愿者培训\n  [TextView] 已批准\n"));
		switchTo("zhangsan");
		StudentLeaveOfMineActivity mine = requests(0);
		assertTrue(rowTexts(mine).startsWith("  [TextView] 校内请假\n  [TextView] 校运动会志愿者培训\n  [TextView] 已批准\n"));
		screen = shown(openRow(mine, 0));
		assertTrue(screen, screen.contains("[EditText] 李四\n  [TextView] 审批意见\n  [EditText] 同意，注意安全\n"));
		assertTrue(screen, screen.endsWith("[Button] 申请销假\n"));
	}

	@Test
	public void theStudentAsksToReturnAndTheApproverConfirmsIt() throws Exception {
		logIn("chenchen");
		StudentLeaveOfMineActivity mine = requests(0);
		StudentAskForLeaveSchoolActivity form = openRow(mine, 0);
		String screen = shown(form);
		assertTrue(screen, screen.contains("[EditText] 2026年12月1日\n  [EditText] 2026年12月3日\n"));
		assertTrue(screen, screen.contains("[EditText] 江苏省\n  [EditText] 南京市\n"));
		assertEquals("申请销假成功", press(form, R.id.Button));
		assertEquals(8, shadowOf(form).getResultCode());

		switchTo("lisi");
		StudentLeaveOfMineActivity list = requests(1);
		assertTrue(rowTexts(list).contains("[TextView] 发烧回家休养\n  [TextView] 待确认销假\n"));
		form = openRow(list, 1);
		assertTrue(shown(form).endsWith("[Button] 同意销假\n"));
		assertEquals("销假成功", press(form, R.id.Button));
		assertEquals("4", rule.server.snapshot().getAsJsonArray("leaves").get(0).getAsJsonObject().get("state")
				.getAsString());
	}

	@Test
	public void theApproverRejectsWithAnOpinion() throws Exception {
		logIn("lisi");
		StudentAskForLeaveSchoolActivity form = openRow(requests(1), 0);
		click(form, R.id.leftButton);
		CustomEditDialog opinion = (CustomEditDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(opinion.getWindow().getDecorView()).startsWith("  [TextView] 审批意见\n"));
		opinion.getEditText().setText("运动会期间不批假");
		opinion.findViewById(R.id.edit_dialog_positive).performClick();
		settled();
		assertEquals("审批成功", toast());
		JsonObject stored = rule.server.snapshot().getAsJsonArray("leaves").get(1).getAsJsonObject();
		assertEquals("2", stored.get("state").getAsString());
		assertEquals("运动会期间不批假", stored.get("advice").getAsString());
	}

	@Test
	public void aStudentEditsHisPendingOnCampusRequest() throws Exception {
		logIn("zhangsan");
		StudentAskForLeaveSchoolActivity form = openRow(requests(0), 0);
		assertTrue(shown(form).endsWith("[Button] 编辑\n"));
		click(form, R.id.Button);
		settled();
		assertFalse(form.findViewById(R.id.title_bt).isShown());
		type(form, R.id.ActivityReasonEdit, "志愿者培训改到周六，仍缺席晚自习");
		click(form, R.id.Button);

		// on-campus leave asks no contacts
		StudentLeaveInformation details = open(StudentLeaveInformation.class, next(form));
		assertFalse(details.findViewById(R.id.chooseWrite).isShown());
		click(details, R.id.Button);
		StudentLeaveChooseInstructor approver = open(StudentLeaveChooseInstructor.class, next(details));
		pick((ListView) approver.findViewById(R.id.NameList), 0);
		assertEquals("提交成功", press(approver, R.id.ActivityButton));
		JsonArray leaves = rule.server.snapshot().getAsJsonArray("leaves");
		assertEquals(2, leaves.size());
		assertEquals("志愿者培训改到周六，仍缺席晚自习", leaves.get(1).getAsJsonObject().get("ha_content").getAsString());
	}

	@Test
	public void aRequestOpensFromTheAffairs() throws Exception {
		logIn("chenchen");
		// AffairActivity (type 24) and the affair pushes (src 24) open it with ha_id
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveOrderActivity.class);
		LeaveOrderActivity order = open(LeaveOrderActivity.class, intent.putExtra("ha_id", "1"));
		settled();
		String screen = shown(order);
		assertTrue(screen, screen.startsWith("  [TextView] 请假\n  [TextView] 病假 · 发烧回家休养\n"));
		assertTrue(screen, screen.contains("[TextView] 已审批\n  [TextView] 李四\n  [TextView] 已批准\n  [TextView] 11-30\n"
				+ "  [TextView] 注意身体，按时返校\n"));
		click(order, R.id.DataLayout);
		Intent toForm = shadowOf(order).peekNextStartedActivity();
		assertEquals("1", toForm.getStringExtra("ha_id"));
		assertTrue(shown(form(order)).endsWith("[Button] 申请销假\n"));

		switchTo("zhangsan");
		order = open(LeaveOrderActivity.class, new Intent(intent).putExtra("ha_id", "2"));
		settled();
		screen = shown(order);
		assertTrue(screen, screen.contains("[TextView] 校内请假 · 校运动会志愿者培训\n  [TextView] 12-08\n  [TextView] 未审批\n"));
		order = open(LeaveOrderActivity.class, new Intent(intent).putExtra("ha_id", "1"));
		settled();
		assertEquals("该请假不存在", toast());
	}

	@Test
	public void anEmptyListSaysSoAndAServerDownSaysTheNetworkFailed() throws Exception {
		logIn("liuyang");
		StudentLeaveOfMineActivity mine = requests(0);
		assertEquals("您的请假列表为空", toast());
		assertTrue(shown(mine).contains("[TextView] 您的请假列表为空！\n"));

		rule.server.stop();
		StudentLeaveActivity leave = Robolectric.buildActivity(StudentLeaveActivity.class).setup().get();
		click(leave, R.id.leave_activity);
		StudentAskForLeaveSchoolActivity form = form(leave);
		assertEquals("网络连接错误，请稍后再试", toast());
		assertFalse(form.findViewById(R.id.Button).isEnabled());
		mine = requests(0);
		assertEquals("网络连接错误，请稍后再试", toast());
	}

	@Test
	public void theServersRefusalIsShownAndTheApproverScreenStays() throws Exception {
		logIn("zhangsan");
		// what StudentLeaveInformation hands on: back before leave
		StudentAskForLeavePublishData request = new StudentAskForLeavePublishData();
		request.setHa_type("0");
		request.setType_id("0");
		request.setLeave_time("1797523198");
		request.setBack_time("1797350399");
		request.setIf_abroad("0");
		request.setHa_content("外出实习面试");
		BaseItem lisi = new BaseItem();
		lisi.setId("10002");
		lisi.setName("李四");
		lisi.setFlag("201");
		ArrayList<BaseItem> approvers = new ArrayList<BaseItem>();
		approvers.add(lisi);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentLeaveChooseInstructor.class);
		intent.putParcelableArrayListExtra("teacherlist", approvers).putExtra("publishdata", request);
		StudentLeaveChooseInstructor approver = open(StudentLeaveChooseInstructor.class, intent);
		pick((ListView) approver.findViewById(R.id.NameList), 0);
		assertEquals("返校时间不能早于离校时间", press(approver, R.id.ActivityButton));
		assertFalse(approver.isFinishing());
		assertEquals(2, rule.server.snapshot().getAsJsonArray("leaves").size());
	}

	@Test
	public void aStudentWithSeveralStudentRolesPicksTheOneToAskAs() throws Exception {
		logIn("zhangsan");
		new RoleTypeListData(RuntimeEnvironment.getApplication()).AddRoleType("104", "1", "学生会");
		StudentLeaveActivity leave = Robolectric.buildActivity(StudentLeaveActivity.class).setup().get();
		AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择请假身份", shadowOf(roles).getTitle().toString());
		assertEquals(2, roles.getListView().getCount());
		choose(1);
		click(leave, R.id.leave_activity);
		BaseItem role = next(leave).getParcelableExtra("Role");
		assertEquals("104", role.getId());
	}

	@Test
	public void aRequestRefusedForItsApproverGoesOutAgainWithTheSameAbroadAnswer() throws Exception {
		logIn("zhangsan");
		// what StudentLeaveInformation hands on for 否 (not abroad)
		StudentAskForLeavePublishData request = new StudentAskForLeavePublishData();
		request.setHa_type("0");
		request.setType_id("0");
		request.setLeave_time("1797350399");
		request.setBack_time("1797523198");
		request.setIf_abroad("1");
		request.setDes_province("11");
		request.setDes_city("1101");
		request.setHa_content("外出实习面试");
		BaseItem sunli = new BaseItem();
		sunli.setId("10006");
		sunli.setName("孙丽");
		BaseItem lisi = new BaseItem();
		lisi.setId("10002");
		lisi.setName("李四");
		lisi.setFlag("201");
		ArrayList<BaseItem> approvers = new ArrayList<BaseItem>();
		approvers.add(sunli);
		approvers.add(lisi);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentLeaveChooseInstructor.class);
		intent.putParcelableArrayListExtra("teacherlist", approvers).putExtra("publishdata", request);
		StudentLeaveChooseInstructor approver = open(StudentLeaveChooseInstructor.class, intent);
		pick((ListView) approver.findViewById(R.id.NameList), 0);
		assertEquals("请选择批复人", press(approver, R.id.ActivityButton));
		pick((ListView) approver.findViewById(R.id.NameList), 1);
		assertEquals("提交成功", press(approver, R.id.ActivityButton));
		JsonArray leaves = rule.server.snapshot().getAsJsonArray("leaves");
		assertEquals("0", leaves.get(leaves.size() - 1).getAsJsonObject().get("if_abroad").getAsString());
	}

	@Test
	public void aReloadAfterTheLastPageListsEachRequestOnceAndCanLoadMoreAgain() throws Exception {
		logIn("lisi");
		StudentLeaveOfMineActivity list = requests(1);
		// scrolled to the end, the next page is empty
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.Leave_list);
		pull.onScrollStateChanged(rows(list), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> shown(list).contains("没有更多数据"));
		// the detail screen's 8 reloads the list from the top
		pick(rows(list), 0);
		Intent toForm = shadowOf(list).peekNextStartedActivity();
		shadowOf(list).receiveResult(toForm, 8, new Intent());
		settled();
		String screen = rowTexts(list);
		assertEquals(screen, screen.indexOf("发烧回家休养"), screen.lastIndexOf("发烧回家休养"));
		assertFalse(shown(list).contains("没有更多数据"));
	}

	@Test
	public void aFailedUploadAsksToTryAgain() throws Exception {
		logIn("zhangsan");
		StudentLeaveActivity leave = Robolectric.buildActivity(StudentLeaveActivity.class).setup().get();
		click(leave, R.id.leave_school);
		StudentAskForLeaveSchoolActivity form = form(leave);
		rule.server.stop();
		pickPicture(form, File.createTempFile("ticket", ".jpg"));
		waitFor(() -> "上传图片失败，请重试".equals(toast()));
		assertEquals("上传图片", ((Button) form.findViewById(R.id.ShowImage)).getText().toString());
	}
}
