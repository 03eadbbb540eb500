package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(() -> text(activity, id).contains(text));
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
		LoginActivityTest.signIn(account, "123456");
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

		Intent toOrder = next(form, com.lorrilix.client3_0.DeclarationOrderActivity.class);
		assertEquals("declaration", toOrder.getStringExtra("From"));
		com.lorrilix.client3_0.DeclarationOrderActivity order = open(com.lorrilix.client3_0.DeclarationOrderActivity.class, toOrder);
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
}
