package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client3_0.notice.CommunicationGroupSelectActivity;
import com.lorrilix.client3_0.notice.NoticeKindListActivity;
import com.lorrilix.client3_0.notice.SendNoticeEdit;
import com.lorrilix.client3_0.notice.SendNoticeMyStudentListActivity;
import com.lorrilix.client3_0.notice.SendNoticeRecipients;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The instructor's declaration review screens and the notice screens (compose, kind, recipients),
 * as lisi, who approves the school's declarations.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclarationAndNoticeScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void signIn() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
	}

	/** The list of a pull-to-refresh screen, once it holds this many rows, with its rows laid out. */
	private static ListView rows(Activity activity, int id, final int count) throws Exception {
		final ListView list = activity.findViewById(id) instanceof PullToRefreshListView
				? ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView()
				: (ListView) activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		shadowOf(list).populateItems();
		return list;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent next(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Intent applicantsOf(String applyId, String title) {
		Intent intent = new Intent();
		intent.putExtra("declaration_id", applyId);
		intent.putExtra("declaration_name", title);
		return intent;
	}

	@Test
	public void approverGoesFromDeclarationsToApplicantsToARecord() throws Exception {
		ManageDeclarationActivity declarations = open(ManageDeclarationActivity.class, null);
		ListView list = rows(declarations, R.id.listView, 2);
		String shown = texts(list);
		assertTrue(shown, shown.indexOf("优秀学生干部评选") < shown.indexOf("2026年度国家奖学金评选"));

		shadowOf(list).performItemClick(1);
		ManageDeclarationerActivity applicants = open(ManageDeclarationerActivity.class,
				next(declarations, ManageDeclarationerActivity.class));
		assertEquals("2026年度国家奖学金评选", ((TextView) applicants.findViewById(R.id.TitleText)).getText());
		ListView people = rows(applicants, R.id.listView, 3);
		shown = texts(people);
		assertTrue(shown, shown.contains("张三\n  [TextView] 未审批") && shown.contains("陈晨\n  [TextView] 审批通过")
				&& shown.contains("刘洋\n  [TextView] 审批未通过"));

		people.getChildAt(0).performClick();
		ManageDeclarationDetailsActivity record = open(ManageDeclarationDetailsActivity.class,
				next(applicants, ManageDeclarationDetailsActivity.class));
		shown = texts(rows(record, R.id.listView, 4));
		assertTrue(shown, shown.contains("提交日期\n  [TextView] 2026-11-05 10:20:00")
				&& shown.contains("申报理由\n  [TextView] 专业成绩排名第一，积极参加社会实践。"));
	}

	@Test
	public void declarationDetailsOpenFromTheApplicantsTitle() throws Exception {
		ManageDeclarationerActivity applicants = open(ManageDeclarationerActivity.class,
				applicantsOf("1", "2026年度国家奖学金评选"));
		applicants.findViewById(R.id.ShowTitleLayout).performClick();
		final ManageDeclarationShowDatailActivity details = open(ManageDeclarationShowDatailActivity.class,
				next(applicants, ManageDeclarationShowDatailActivity.class));
		waitFor(() -> ((TextView) details.findViewById(R.id.typeText)).getText().length() > 0);
		assertEquals("2026年度国家奖学金评选", ((TextView) details.findViewById(R.id.declarationTitleText)).getText());
		assertEquals("奖学金", ((TextView) details.findViewById(R.id.typeText)).getText());
		assertEquals("2026-11-01 - 2027-01-15", ((TextView) details.findViewById(R.id.deadlineText)).getText());
		assertEquals("3人", ((TextView) details.findViewById(R.id.limitText)).getText());
		assertEquals("3人", ((TextView) details.findViewById(R.id.appliedText)).getText());
	}

	@Test
	public void noticeToAllApplicantsHasThemAsRecipients() throws Exception {
		ManageDeclarationerActivity applicants = open(ManageDeclarationerActivity.class,
				applicantsOf("1", "2026年度国家奖学金评选"));
		rows(applicants, R.id.listView, 3);
		applicants.findViewById(R.id.rightButton).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		applicants.findViewById(R.id.hahahaButton).performClick();

		final SendNoticeEdit notice = open(SendNoticeEdit.class, next(applicants, SendNoticeEdit.class));
		String chips = texts(notice.findViewById(R.id.RecipientsContainer));
		assertTrue(chips, chips.contains("张三") && chips.contains("陈晨") && chips.contains("刘洋"));
		// SMS is on by default, and the school has no SMS credit for them
		waitFor(() -> notice.findViewById(R.id.smsNotEnoughText).getVisibility() == View.VISIBLE);
	}

	@Test
	public void noticeKindIsPickedFromTheSchoolsAndOwnKinds() throws Exception {
		SendNoticeEdit notice = open(SendNoticeEdit.class, null);
		notice.findViewById(R.id.typeLayout).performClick();
		NoticeKindListActivity kinds = open(NoticeKindListActivity.class, next(notice, NoticeKindListActivity.class));
		ListView list = rows(kinds, R.id.listview, 3);
		String shown = texts(list);
		assertTrue(shown, shown.contains("班级事务") && shown.contains("奖助学金") && shown.contains("班会通知"));

		shadowOf(list).performItemClick(2);
		assertTrue(kinds.isFinishing());
		shadowOf(notice).receiveResult(new Intent(notice, NoticeKindListActivity.class), Activity.RESULT_OK,
				shadowOf(kinds).getResultIntent());
		assertEquals("班会通知", ((TextView) notice.findViewById(R.id.text)).getText());
	}

	@Test
	public void recipientsComeFromTheSchoolTreeGroupsAndStudents() throws Exception {
		SendNoticeEdit notice = open(SendNoticeEdit.class, null);
		notice.findViewById(R.id.recipientLayout).performClick();
		Intent toRecipients = next(notice, SendNoticeRecipients.class);
		ActivityController<SendNoticeRecipients> recipientsScreen = Robolectric
				.buildActivity(SendNoticeRecipients.class, toRecipients).setup();
		SendNoticeRecipients recipients = recipientsScreen.get();
		String tree = texts(rows(recipients, R.id.orgnizationListview, 3));
		assertTrue(tree, tree.contains("计算机学院") && tree.contains("2014级1班") && tree.contains("2014级2班"));

		recipients.findViewById(R.id.MyStudentLayout).performClick();
		SendNoticeMyStudentListActivity students = open(SendNoticeMyStudentListActivity.class,
				next(recipients, SendNoticeMyStudentListActivity.class));
		String names = texts(rows(students, R.id.studentListView, 3));
		assertTrue(names, names.contains("陈晨") && names.contains("刘洋") && names.contains("张三"));

		recipients.findViewById(R.id.CommunicationGroupLayout).performClick();
		CommunicationGroupSelectActivity groups = open(CommunicationGroupSelectActivity.class,
				next(recipients, CommunicationGroupSelectActivity.class));
		ListView list = rows(groups, R.id.listview, 2);
		String shown = texts(list);
		assertTrue(shown, shown.contains("班委") && shown.contains("2014级2班全体"));
		shadowOf(list).performItemClick(0);
		groups.findViewById(R.id.title_text_right).performClick();

		recipientsScreen.pause().resume();
		recipients.findViewById(R.id.title_text_right).performClick();
		shadowOf(notice).receiveResult(toRecipients, Activity.RESULT_CANCELED, null);
		String chips = texts(notice.findViewById(R.id.RecipientsContainer));
		assertTrue(chips, chips.contains("班委"));
	}
}
