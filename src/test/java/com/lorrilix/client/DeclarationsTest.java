package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorrilix.client3_0.DeclarationDataActivity;
import com.lorrilix.client3_0.DeclarationEditFirstActivity;
import com.lorrilix.client3_0.DeclarationEditSecondActivity;
import com.lorrilix.client3_0.DeclarationItemActivity;
import com.lorrilix.client3_0.DeclarationOrderActivity;
import com.lorrilix.client3_0.DeclarationPublishFirstActivity;
import com.lorrilix.client3_0.DeclarationPublishSecondActivity;
import com.lorrilix.client3_0.ManageDeclarationActivity3_0;
import com.lorrilix.client3_0.data.StaticSelectData;
import com.lorrilix.client3_0.notice.SendNoticeRecipients;
import com.lorrilix.view.RichEditor;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The declaration (评选·申报) jobs, each through the app's screens as their openers open them:
 * browse and apply, publish, the user's submission and its review, approval, the records.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclarationsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent next(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The list (or a pull-to-refresh list's list) once it holds this many rows, laid out. */
	static ListView rows(View view, final int count) throws Exception {
		final ListView list = view instanceof PullToRefreshListView
				? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		shadowOf(list).populateItems();
		return list;
	}

	/** The intent as the platform hands it to the screen it opens: through a parcel, so with copies. */
	static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		copy.setExtrasClassLoader(DeclarationsTest.class.getClassLoader());
		return copy;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		try {
			waitFor(() -> text(activity, id).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("not \"" + text + "\": " + texts(activity.getWindow().getDecorView()) + " toast " + ShadowToast.getTextOfLatestToast());
		}
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void waitForDialog(final String message) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/** The form's inputs, once loaded: EditTexts and RadioGroups in the items' order. */
	static ViewGroup form(final DeclarationActivity form, final int items) throws Exception {
		final ViewGroup layout = (ViewGroup) form.findViewById(R.id.formLayout);
		waitFor(() -> layout.getChildCount() == items * 2);
		return layout;
	}

	/** Logs out (the stored user is forgotten) and in again as another user. */
	static void signInAs(String account) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInforData", 0).edit().clear().commit();
		ShadowToast.reset();
		LoginActivityTest.signIn(account, "123456");
		waitForToast("登录成功");
	}

	static void choose(RadioGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (button.getText().toString().equals(text)) {
				button.performClick();
			}
		}
	}

	@Test
	public void studentAppliesToAnOpenDeclarationAndTheApproverSeesIt() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		com.lorrilix.client3_0.DeclarationListActivity list = open(com.lorrilix.client3_0.DeclarationListActivity.class, null);
		ListView shown = rows(list.findViewById(R.id.listView), 4);
		String rows = texts(shown);
		assertTrue(rows, rows.indexOf("2026年秋季助学金申请") < rows.indexOf("2026年度优秀志愿者评选")
				&& rows.contains("表彰本学年志愿服务表现突出的同学。") && rows.contains("2027-06-30 截止")
				&& rows.contains("优秀学生干部评选\n  [TextView] 已截止"));

		shadowOf(shown).performItemClick(1);
		DeclarationDetailActivity detail = open(DeclarationDetailActivity.class, next(list, DeclarationDetailActivity.class));
		waitForText(detail, R.id.typeText, "日常申报");
		assertEquals("无人数限制", text(detail, R.id.limitText));
		assertEquals("我要申报", text(detail, R.id.declaration_again_text));
		detail.findViewById(R.id.declaration_again_text).performClick();

		DeclarationActivity form = open(DeclarationActivity.class, next(detail, DeclarationActivity.class));
		ViewGroup inputs = form(form, 3);
		assertEquals("联系电话 *\n政治面貌 *\n主要事迹 *", ((TextView) inputs.getChildAt(0)).getText() + "\n"
				+ ((TextView) inputs.getChildAt(2)).getText() + "\n" + ((TextView) inputs.getChildAt(4)).getText());
		((EditText) inputs.getChildAt(1)).setText("13912345678");
		choose((RadioGroup) inputs.getChildAt(3), "共青团员");
		form.findViewById(R.id.title_textMenu).performClick();
		waitForToast("主要事迹不能为空");
		((EditText) inputs.getChildAt(5)).setText("寒假支教两周。");
		form.findViewById(R.id.title_textMenu).performClick();
		waitForToast("申报成功");

		Intent toOrder = next(form, DeclarationOrderActivity.class);
		assertEquals("declaration", toOrder.getStringExtra("From"));
		DeclarationOrderActivity order = open(DeclarationOrderActivity.class, toOrder);
		waitForText(order, R.id.status_result_text, "未审核");
		assertEquals("2026年度优秀志愿者评选", text(order, R.id.name_text));
		order.findViewById(R.id.title_text_right).performClick();
		next(order, com.lorrilix.client3_0.DeclarationListActivity.class);

		signInAs("sunli");
		Intent toApplicants = new Intent();
		toApplicants.putExtra("declaration_id", "3");
		toApplicants.putExtra("declaration_name", "2026年度优秀志愿者评选");
		ManageDeclarationerActivity applicants = open(ManageDeclarationerActivity.class, toApplicants);
		rows = texts(rows(applicants.findViewById(R.id.listView), 1));
		assertTrue(rows, rows.contains("张三\n  [TextView] 未审批"));
	}

	@Test
	public void legacyListsOpenTheDetailWithTheUsersRecordsAndTheApplicants() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		final DeclarationListActivity list = open(DeclarationListActivity.class, null);
		ListView open = rows(list.findViewById(R.id.declarationListOnGoing), 3);
		String rows = texts(open);
		assertTrue(rows, rows.indexOf("2026年秋季助学金申请") < rows.indexOf("2026年度国家奖学金评选")
				&& !rows.contains("优秀学生干部评选"));
		shadowOf(open).performItemClick(0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

		DeclarationDetailActivity detail = open(DeclarationDetailActivity.class, next(list, DeclarationDetailActivity.class));
		waitForText(detail, R.id.typeText, "奖学金");
		assertEquals("已申报", text(detail, R.id.declaration_again_text));
		assertFalse(detail.findViewById(R.id.declaration_again_text).isEnabled());

		detail.findViewById(R.id.myRecordsText).performClick();
		DeclarationRecordListActivity records = open(DeclarationRecordListActivity.class,
				next(detail, DeclarationRecordListActivity.class));
		ExpandableListView record = (ExpandableListView) records.findViewById(R.id.expanListView);
		waitFor(() -> record.getExpandableListAdapter().getGroupCount() == 1 && record.isGroupExpanded(0));
		shadowOf(record).populateItems();
		rows = texts(record);
		assertTrue(rows, rows.contains("2026年秋季助学金申请") && rows.contains("申报理由") && rows.contains("家庭经济困难。"));

		detail.findViewById(R.id.declaratorsText).performClick();
		DeclaratorListActivity declarators = open(DeclaratorListActivity.class, next(detail, DeclaratorListActivity.class));
		rows = texts(rows(declarators.findViewById(R.id.declaratorList), 1));
		assertTrue(rows, rows.contains("张三\n  [TextView] 2014010101\n  [TextView] 未通过"));
	}

	@Test
	public void teacherPublishesADeclarationThatThenShowsInTheOpenList() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		ManageDeclarationActivity3_0 manage = open(ManageDeclarationActivity3_0.class, null);
		manage.findViewById(R.id.title_image_right).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.dailydeclaration));

		DeclarationPublishFirstActivity first = Robolectric.buildActivity(DeclarationPublishFirstActivity.class,
				next(manage, DeclarationPublishFirstActivity.class)).setup().windowFocusChanged(true).get();
		assertEquals("发起日常申报", text(first, R.id.title_text));
		((EditText) first.findViewById(R.id.TitleEdit)).setText("2027年寒假社会实践评选");
		((RichEditor) first.findViewById(R.id.editor)).setHtml("<p>提交社会实践报告。</p>");
		first.findViewById(R.id.title_text_right).performClick();
		Intent toSecond = next(first, DeclarationPublishSecondActivity.class);

		DeclarationPublishSecondActivity second = open(DeclarationPublishSecondActivity.class, toSecond);
		waitForText(second, R.id.show_resummer_text, "李四");
		final View itemsRow = second.findViewById(R.id.DeclarationItemLayout);
		waitFor(() -> itemsRow.hasOnClickListeners());
		itemsRow.performClick();
		Intent toItems = next(second, DeclarationItemActivity.class);
		DeclarationItemActivity items = open(DeclarationItemActivity.class, toItems);
		String rows = texts(rows(items.findViewById(R.id.DeclarationItemLayout), 2));
		assertTrue(rows, rows.contains("基本信息") && rows.contains("联系电话") && rows.contains("主要事迹"));
		clickLabel(items.findViewById(R.id.DeclarationItemLayout), "联系电话");
		clickLabel(items.findViewById(R.id.DeclarationItemLayout), "申报理由");
		items.findViewById(R.id.title_textMenu).performClick();
		shadowOf(second).receiveResult(toItems, 1, shadowOf(items).getResultIntent());

		second.findViewById(R.id.title_text_right).performClick();
		waitForToast("请选择人数上限");
		second.findViewById(R.id.NumberLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		second.findViewById(R.id.title_text_right).performClick();
		waitForToast("请选择截止时间");
		((TextView) second.findViewById(R.id.TimeText)).setText("2027-02-28");
		second.findViewById(R.id.title_text_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定发布申报？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("发布申报成功");
		assertEquals(2, shadowOf(second).getResultCode());
		shadowOf(first).receiveResult(toSecond, 2, null);
		assertTrue(first.isFinishing());

		com.lorrilix.client3_0.DeclarationListActivity list = open(com.lorrilix.client3_0.DeclarationListActivity.class, null);
		rows = texts(rows(list.findViewById(R.id.listView), 5));
		assertTrue(rows, rows.indexOf("2027年寒假社会实践评选") < rows.indexOf("2026年秋季助学金申请")
				&& rows.contains("提交社会实践报告。\n") && rows.contains("2027-02-28 截止"));
	}

	@Test
	public void itemsPickedAgainAfterAChangeLeftWithBackAreReturned() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		DeclarationItemActivity.max = 0; // the picker's shared counter as the app starts with it
		DeclarationPublishSecondActivity second = open(DeclarationPublishSecondActivity.class, new Intent().putExtra("type", 1));
		final View itemsRow = second.findViewById(R.id.DeclarationItemLayout);
		waitFor(() -> itemsRow.hasOnClickListeners());
		itemsRow.performClick();
		Intent toItems = next(second, DeclarationItemActivity.class);
		DeclarationItemActivity items = open(DeclarationItemActivity.class, toItems);
		clickLabel(rows(items.findViewById(R.id.DeclarationItemLayout), 2), "联系电话");
		clickLabel(items.findViewById(R.id.DeclarationItemLayout), "申报理由");
		items.findViewById(R.id.title_textMenu).performClick();
		shadowOf(second).receiveResult(toItems, 1, shadowOf(items).getResultIntent());

		// both are taken off, then Back drops that change
		itemsRow.performClick();
		toItems = next(second, DeclarationItemActivity.class);
		items = open(DeclarationItemActivity.class, parcelled(toItems));
		clickLabel(rows(items.findViewById(R.id.DeclarationItemLayout), 2), "联系电话");
		clickLabel(items.findViewById(R.id.DeclarationItemLayout), "申报理由");
		items.findViewById(R.id.title_bt_back).performClick();
		shadowOf(second).receiveResult(toItems, Activity.RESULT_CANCELED, null);

		itemsRow.performClick();
		items = open(DeclarationItemActivity.class, parcelled(next(second, DeclarationItemActivity.class)));
		rows(items.findViewById(R.id.DeclarationItemLayout), 2);
		items.findViewById(R.id.title_textMenu).performClick();
		assertEquals("[联系电话, 申报理由]",
				Arrays.toString(shadowOf(items).getResultIntent().getStringArrayExtra("Information")));
	}

	@Test
	public void smsNoticeWantsParticipantsThenTheSchoolsSmsService() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		Intent intent = new Intent();
		intent.putExtra("type", 2);
		DeclarationPublishSecondActivity second = open(DeclarationPublishSecondActivity.class, intent);
		ToggleButton sms = (ToggleButton) second.findViewById(R.id.xin_notice);
		sms.performClick();
		waitForToast("请先选择参与人");
		assertFalse(sms.isChecked());

		second.findViewById(R.id.AttenderLayout).performClick();
		Intent toRecipients = next(second, SendNoticeRecipients.class);
		StaticSelectData.savedPeopleSet.add("10001");
		StaticSelectData.savedNameSet.add("张三");
		shadowOf(second).receiveResult(toRecipients, Activity.RESULT_CANCELED, null);
		assertTrue(texts(second.findViewById(R.id.RecipientsContainer)).contains("张三"));
		sms.performClick();
		waitForDialog("申请发送短信服务");
		assertEquals("您的短信余额不足,请到WEB端申请短信", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the service is on now, and the credit still short: more messages are asked for
		waitFor(() -> "请输入申请短信条数".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText number = (EditText) shadowOf(ask).getView();
		number.setText("两百");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("请输入数字");
		number.setText("200");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("短信申请成功，请等待审批");
		assertFalse(sms.isChecked());
		assertEquals("1", rule.server.snapshot().getAsJsonArray("schools").get(0).getAsJsonObject().get("sms_activated").getAsString());
	}

	@Test
	public void rejectedSubmissionIsReadAndEditedBackIntoReview() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Intent intent = new Intent();
		intent.putExtra("applyid", "4");
		intent.putExtra("From", "affair");
		DeclarationOrderActivity order = open(DeclarationOrderActivity.class, intent);
		waitForText(order, R.id.status_result_text, "审批未通过");
		assertEquals("请补充家庭经济情况说明。", text(order, R.id.reason_text));
		assertEquals(View.VISIBLE, order.findViewById(R.id.warn_image).getVisibility());
		assertEquals("已申报", text(order, R.id.declaration_again_text));

		order.findViewById(R.id.material_layout).performClick();
		DeclarationDataActivity material = open(DeclarationDataActivity.class, next(order, DeclarationDataActivity.class));
		String rows = texts(rows(material.findViewById(R.id.listView), 2));
		assertTrue(rows, rows.contains("申报理由") && rows.contains("家庭经济困难。"));
		material.findViewById(R.id.DeclarationButton).performClick();

		DeclarationActivity form = open(DeclarationActivity.class, next(material, DeclarationActivity.class));
		ViewGroup inputs = form(form, 2);
		EditText reason = (EditText) inputs.getChildAt(1);
		assertEquals("家庭经济困难。", reason.getText().toString());
		reason.setText("家庭经济困难，父母务农，有低保证明。");
		form.findViewById(R.id.title_textMenu).performClick();
		waitForToast("修改成功");

		order = open(DeclarationOrderActivity.class, next(form, DeclarationOrderActivity.class));
		waitForText(order, R.id.status_result_text, "未审核");
		assertEquals(View.GONE, order.findViewById(R.id.reason_layout).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.declaration_again_text).getVisibility());
	}

	@Test
	public void publisherEditsTheDeclarationInTwoSteps() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		Intent intent = new Intent();
		intent.putExtra("applyid", "2");
		intent.putExtra("title", "优秀学生干部评选");
		intent.putExtra("isMyDeclaration", 1);
		ManageDeclarationShowDatailActivity details = open(ManageDeclarationShowDatailActivity.class, intent);
		details.findViewById(R.id.title_textMenu).performClick();

		DeclarationEditFirstActivity first = Robolectric.buildActivity(DeclarationEditFirstActivity.class,
				next(details, DeclarationEditFirstActivity.class)).setup().windowFocusChanged(true).get();
		waitForText(first, R.id.title_text_right, "下一步");
		assertEquals("优秀学生干部评选", text(first, R.id.TitleEdit));
		((EditText) first.findViewById(R.id.TitleEdit)).setText("优秀学生干部评选（补报）");
		((RichEditor) first.findViewById(R.id.editor)).setHtml("<p>补报截止前提交。</p>");
		first.findViewById(R.id.title_text_right).performClick();

		DeclarationEditSecondActivity second = open(DeclarationEditSecondActivity.class,
				next(first, DeclarationEditSecondActivity.class));
		second.findViewById(R.id.NumberLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) second.findViewById(R.id.NumberEdit)).setText("5");
		((TextView) second.findViewById(R.id.TimeText)).setText("2027-03-31");
		second.findViewById(R.id.title_text_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定编辑申报？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("编辑申报成功");

		details = open(ManageDeclarationShowDatailActivity.class, intent);
		waitForText(details, R.id.limitText, "5人");
		assertEquals("优秀学生干部评选（补报）", text(details, R.id.declarationTitleText));
		assertEquals("2026-10-01 - 2027-03-31", text(details, R.id.deadlineText));
	}

	@Test
	public void approverPassesRecordsInABatchAndOneByOne() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		ManageDeclarationActivity3_0 manage = open(ManageDeclarationActivity3_0.class, null);
		ListView list = rows(manage.findViewById(R.id.listView), 2);
		assertTrue(texts(list).contains("2026年度国家奖学金评选"));
		manage.findViewById(R.id.Tab_text_Right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView published = rows(manage.findViewById(R.id.listView), 2);
		shadowOf(published).performItemClick(0);
		next(manage, ManageDeclarationShowDatailActivity.class);

		Intent toApplicants = new Intent();
		toApplicants.putExtra("declaration_id", "2");
		toApplicants.putExtra("declaration_name", "优秀学生干部评选");
		ManageDeclarationerActivity applicants = open(ManageDeclarationerActivity.class, toApplicants);
		rows(applicants.findViewById(R.id.listView), 1);
		applicants.findViewById(R.id.leftButton).performClick();
		applicants.findViewById(R.id.vote_item_toggle).performClick();
		applicants.findViewById(R.id.DeclarationButton).performClick();
		applicants.findViewById(R.id.PassButton).performClick();
		((EditText) applicants.findViewById(R.id.OpinionEdit)).setText("同意。");
		applicants.findViewById(R.id.showDeclarationLayout).findViewById(R.id.rightButton).performClick();
		waitForDialog("审批成功");

		ShadowAlertDialog.reset();
		Intent toRecord = new Intent();
		toRecord.putExtra("declaration_recordid", "1");
		toRecord.putExtra("declaration_name", "2026年度国家奖学金评选");
		ManageDeclarationDetailsActivity record = open(ManageDeclarationDetailsActivity.class, toRecord);
		rows(record.findViewById(R.id.listView), 4);
		record.findViewById(R.id.DeclarationButton).performClick();
		record.findViewById(R.id.NOPassButton).performClick();
		((EditText) record.findViewById(R.id.OpinionEdit)).setText("名额已满。");
		record.findViewById(R.id.rightButton).performClick();
		waitForDialog("审批成功");

		signInAs("chenchen");
		Intent mine = new Intent();
		mine.putExtra("applyid", "2");
		mine.putExtra("From", "affair");
		DeclarationOrderActivity order = open(DeclarationOrderActivity.class, mine);
		waitForText(order, R.id.status_result_text, "审批通过");
		assertEquals("同意。", text(order, R.id.reason_text));
		signInAs("zhangsan");
		mine.putExtra("applyid", "1");
		order = open(DeclarationOrderActivity.class, mine);
		waitForText(order, R.id.status_result_text, "审批未通过");
		assertEquals("名额已满。", text(order, R.id.reason_text));
		assertEquals("人数已达上限", text(order, R.id.declaration_again_text));
	}

	@Test
	public void aTurnedDeclarationsScreenShowsOneList() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		ActivityController<ManageDeclarationActivity3_0> screen = Robolectric.buildActivity(ManageDeclarationActivity3_0.class).setup();
		rows(screen.get().findViewById(R.id.listView), 2);
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.ClassListContainer)).getChildCount());
	}

	@Test
	public void approvingARecordShowsTheOpinionBelowTheApplicantsAnswers() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		Intent toRecord = new Intent();
		toRecord.putExtra("declaration_recordid", "1");
		toRecord.putExtra("declaration_name", "2026年度国家奖学金评选");
		ManageDeclarationDetailsActivity record = open(ManageDeclarationDetailsActivity.class, toRecord);
		ListView rows = rows(record.findViewById(R.id.listView), 4);
		record.findViewById(R.id.DeclarationButton).performClick();
		((EditText) record.findViewById(R.id.OpinionEdit)).setText("同意推荐。");
		record.findViewById(R.id.rightButton).performClick();
		waitForDialog("审批成功");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(rows).populateItems();
		String shown = texts(rows);
		assertTrue(shown, shown.contains("获奖情况\n  [TextView] 全国大学生数学建模竞赛二等奖\n")
				&& shown.endsWith("审核意见\n  [TextView] 同意推荐。\n"));
	}

	@Test
	public void aTabScrolledToTheEndListsItsFirstPageAgainOnReturn() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		ActivityController<ManageDeclarationActivity3_0> screen = Robolectric.buildActivity(ManageDeclarationActivity3_0.class).setup();
		for (int tab : new int[] { R.id.Tab_text_Left, R.id.Tab_text_Right }) {
			screen.get().findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			PullToRefreshListView pull = (PullToRefreshListView) screen.get().findViewById(R.id.listView);
			// scrolled to the end, the next page is empty; back from another screen, the tab reloads
			pull.onScrollStateChanged(rows(pull, 2), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> !AppStartTest.shown(screen.get()).contains("正在加载..."));
			screen.pause().resume();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(2, pull.getRefreshableView().getAdapter().getCount() - pull.getRefreshableView().getFooterViewsCount());
		}
	}

	@Test
	public void aScrollLoadThatFailedBringsThatPageOnTheNextScroll() throws Exception {
		// 15 more declarations that lisi publishes and approves: each tab has a second page of 2
		String one = "{\"applyId\": \"90\", \"sc_id\": \"1\", \"title\": \"补充申报\", \"apply_type\": \"1\", "
				+ "\"apply_typename\": \"日常申报\", \"publisher\": \"10002\", \"approvers\": [\"10002\"], "
				+ "\"start_time\": \"2026-12-01\", \"end_time\": \"2027-06-30\", \"items\": [], \"records\": []}, ";
		ServerRule more = new ServerRule("\"applies\": [", "\"applies\": [" + String.join("", Collections.nCopies(15, one)));
		more.before();
		try {
			String server = System.getProperty("lorrilix.server");
			LoginActivityTest.signIn("lisi", "123456");
			ManageDeclarationActivity3_0 manage = open(ManageDeclarationActivity3_0.class, null);
			for (int tab : new int[] { R.id.Tab_text_Left, R.id.Tab_text_Right }) {
				manage.findViewById(tab).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				PullToRefreshListView pull = (PullToRefreshListView) manage.findViewById(R.id.listView);
				ListView list = rows(pull, 15);
				System.setProperty("lorrilix.server", "http://127.0.0.1:1");
				pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
				System.setProperty("lorrilix.server", server);
				pull.onScrollStateChanged(rows(pull, 15), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				rows(pull, 17);
			}
		} finally {
			more.after();
		}
	}

	@Test
	public void aTabLoadThatFailsAfterTheScreenIsLeftShowsNothing() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		String server = System.getProperty("lorrilix.server");
		for (int tab : new int[] { R.id.Tab_text_Left, R.id.Tab_text_Right }) {
			System.setProperty("lorrilix.server", server);
			ActivityController<ManageDeclarationActivity3_0> screen = Robolectric.buildActivity(ManageDeclarationActivity3_0.class).setup();
			screen.get().findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			PullToRefreshListView pull = (PullToRefreshListView) screen.get().findViewById(R.id.listView);
			closeWhileTheNextPageFails(screen, pull, rows(pull, 2));
		}
	}

	/** Scrolls the list to its end with the server gone, and closes the screen before the failed page is back. */
	static void closeWhileTheNextPageFails(ActivityController<?> screen, PullToRefreshListView pull, ListView list)
			throws Exception {
		System.setProperty("lorrilix.server", "http://127.0.0.1:1");
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		screen.pause().stop().destroy();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the item label with this name in the item groups' list. */
	static void clickLabel(View view, String name) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(name)) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickLabel(((ViewGroup) view).getChildAt(i), name);
			}
		}
	}
}
