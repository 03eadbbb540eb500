package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ChatScreensTest.logIn;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Votes: the ongoing and ended lists, publishing one, voting and its results, and the
 * publisher opening, closing and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class VotesTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The list of a tab, once it holds this many rows, with its rows laid out. */
	static ListView rows(Activity screen, int id, final int count) throws Exception {
		final ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		shadowOf(list).populateItems();
		return list;
	}

	/** The latest dialog's message, after the screen's workers have answered. */
	static String dialogMessage() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The vote screen of the list's first ongoing vote, opened as the list opens it. */
	private VoteDetaiActivity firstVote() throws Exception {
		VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		ListView ongoing = rows(list, R.id.Vote_list, 2);
		shadowOf(ongoing).performItemClick(0);
		final VoteDetaiActivity vote = open(VoteDetaiActivity.class, next(list));
		waitFor(() -> ((ListView) vote.findViewById(R.id.vote_item_list)).getAdapter().getCount() == 5);
		return vote;
	}

	/** Taps the toggle of the choice at this position. */
	private static void pick(VoteDetaiActivity vote, int position) {
		ListView list = (ListView) vote.findViewById(R.id.vote_item_list);
		shadowOf(list).populateItems();
		list.getChildAt(position + 1).findViewById(R.id.vote_item_toggle).performClick();
	}

	static void pullDown(PullToRefreshListView view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 20; y <= 500; y += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, 50, 500, 0));
	}

	@Test
	public void ongoingAndEndedVotesAreListedAndAPullReloadsTheTabShown() throws Exception {
		logIn("zhangsan");
		// the School tab's 投票 tile opens it without extras
		VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		assertEquals("投票", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		String shown = texts(rows(list, R.id.Vote_list, 2));
		assertTrue(shown, shown.startsWith("  [TextView] 元旦晚会节目投票\n  [TextView] 李四\n  [TextView] 2099-12-31 18:00\n"
				+ "  [TextView] 图书馆延长开放时间调查\n"));
		((TabHost) list.findViewById(R.id.myTabHost)).setCurrentTab(1);
		assertTrue(texts(rows(list, R.id.EndVote_list, 1)).contains("秋季运动会口号征集"));

		// a vote published meanwhile shows once the ongoing tab is pulled down
		new AnalyzeNetData(list).AddVote("{\"viname\":\"班服颜色\",\"des\":\"选班服\",\"max\":\"1\",\"min\":\"1\","
				+ "\"uoid\":\"-1\",\"state\":0,\"start\":\"2026-1-1 08:00\",\"end\":\"2099-1-1 08:00\","
				+ "\"vititle\":[{\"vtname\":\"蓝\"},{\"vtname\":\"白\"}]}");
		((TabHost) list.findViewById(R.id.myTabHost)).setCurrentTab(0);
		pullDown((PullToRefreshListView) list.findViewById(R.id.Vote_list));
		assertTrue(texts(rows(list, R.id.Vote_list, 3)).startsWith("  [TextView] 班服颜色\n"));
	}

	@Test
	public void withoutALoginBothListsShowTheirEmptyNotice() throws Exception {
		VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		final View none = list.findViewById(R.id.show_none_layout_vote);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("  [TextView] 暂无投票\n", texts(none));
		final View noneEnded = list.findViewById(R.id.show_none_layout_completevote);
		waitFor(() -> noneEnded.getVisibility() == View.VISIBLE);
	}

	/** Sets the picker's date (and keeps its time) and confirms, as the user does. */
	private static void pickDate(TextView field, int year) {
		field.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker date = (DatePicker) picker.findViewById(R.id.datepicker);
		date.updateDate(year, date.getMonth(), date.getDayOfMonth());
		confirm();
	}

	private static String publish(VotePublishActivity screen) throws Exception {
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.publish_vote_btn).performClick();
		return dialogMessage();
	}

	private static void type(VotePublishActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void choice(VotePublishActivity screen, int position, String text) {
		ListView choices = (ListView) screen.findViewById(R.id.vote_item_list);
		// laid out as the window lays it out (a measure by populateItems would leave a bound row in the scrap)
		ShadowLooper.idleMainLooper();
		((EditText) choices.getChildAt(position).findViewById(R.id.ItemEdit)).setText(text);
	}

	@Test
	public void publishedVoteShowsInTheNewList() throws Exception {
		logIn("zhangsan");
		VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		list.findViewById(R.id.title_bt_add).performClick();
		Intent toPublish = shadowOf(list).getNextStartedActivityForResult().intent;
		VotePublishActivity publish = open(VotePublishActivity.class, toPublish);
		type(publish, R.id.vote_title_edit, "春游地点");
		type(publish, R.id.vote_detail_edit, "选一个春游的地方");
		choice(publish, 0, "西湖");
		choice(publish, 1, "黄山");
		publish.findViewById(R.id.add_vote_item_btn).performClick();
		choice(publish, 2, "千岛湖");
		type(publish, R.id.vote_max_edit, "2");
		type(publish, R.id.vote_min_edit, "1");
		pickDate((TextView) publish.findViewById(R.id.vote_starttime), 2026);
		pickDate((TextView) publish.findViewById(R.id.vote_endtime), 2098);

		assertEquals("发布投票成功", publish(publish));
		confirm();
		assertTrue(publish.isFinishing());
		VoteListActivity again = open(VoteListActivity.class, next(publish));
		assertTrue(texts(rows(again, R.id.Vote_list, 3)).startsWith("  [TextView] 春游地点\n  [TextView] 张三\n  [TextView] 2098-"));
	}

	@Test
	public void aVotePublishedThroughTheAppTakesAVote() throws Exception {
		logIn("zhangsan");
		VotePublishActivity publish = Robolectric.buildActivity(VotePublishActivity.class).setup().get();
		type(publish, R.id.vote_title_edit, "班服颜色");
		type(publish, R.id.vote_detail_edit, "选班服");
		choice(publish, 0, "蓝");
		choice(publish, 1, "白");
		type(publish, R.id.vote_max_edit, "1");
		type(publish, R.id.vote_min_edit, "1");
		pickDate((TextView) publish.findViewById(R.id.vote_starttime), 2026);
		pickDate((TextView) publish.findViewById(R.id.vote_endtime), 2098);
		assertEquals("发布投票成功", publish(publish));

		VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		shadowOf(rows(list, R.id.Vote_list, 3)).performItemClick(0);
		final VoteDetaiActivity vote = open(VoteDetaiActivity.class, next(list));
		waitFor(() -> ((ListView) vote.findViewById(R.id.vote_item_list)).getAdapter().getCount() == 4);
		pick(vote, 1);
		vote.findViewById(R.id.vote_btn).performClick();
		waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		String page = NetUtils.httpGetUtil(vote, next(vote).getStringExtra("url"));
		assertTrue(page, page.contains("蓝：0票</li><li>白：1票"));
	}

	@Test
	public void publishChecksTheFormInOrder() throws Exception {
		logIn("zhangsan");
		VotePublishActivity publish = Robolectric.buildActivity(VotePublishActivity.class).setup().get();
		assertEquals("投票选项不能为空", publish(publish));
		choice(publish, 0, "甲");
		choice(publish, 1, "甲");
		assertEquals("投票选项不能重复", publish(publish));
		choice(publish, 1, "乙");
		assertEquals("请填写投票标题", publish(publish));
		type(publish, R.id.vote_title_edit, "标题");
		type(publish, R.id.vote_detail_edit, "说明");
		type(publish, R.id.vote_max_edit, "3");
		type(publish, R.id.vote_min_edit, "1");
		assertEquals("最多可选项数不能超过选项个数", publish(publish));
		type(publish, R.id.vote_max_edit, "1");
		type(publish, R.id.vote_min_edit, "2");
		assertEquals("最少可选项数不能大于最多可选项数", publish(publish));
		type(publish, R.id.vote_min_edit, "1");
		assertEquals("请选择开始时间", publish(publish));
		pickDate((TextView) publish.findViewById(R.id.vote_starttime), 2097);
		pickDate((TextView) publish.findViewById(R.id.vote_endtime), 2020);
		assertEquals("结束时间不能早于当前时间", publish(publish));
		pickDate((TextView) publish.findViewById(R.id.vote_endtime), 2096);
		assertEquals("结束时间不能早于开始时间", publish(publish));
		assertTrue(publish.findViewById(R.id.publish_vote_btn).isEnabled());
	}

	@Test
	public void aChoiceClearedBeforeAnotherIsEditedStillStopsThePublish() throws Exception {
		logIn("zhangsan");
		VotePublishActivity publish = Robolectric.buildActivity(VotePublishActivity.class).setup().get();
		choice(publish, 0, "甲");
		choice(publish, 1, "乙");
		choice(publish, 0, "");
		choice(publish, 1, "丙");
		assertEquals("投票选项不能为空", publish(publish));
	}

	@Test
	public void votingOnceCountsOnTheResultsPage() throws Exception {
		logIn("zhangsan");
		VoteDetaiActivity vote = firstVote();
		String shown = texts(vote.findViewById(R.id.vote_item_list));
		assertTrue(shown, shown.startsWith("  [TextView] 元旦晚会节目投票\n  [TextView] 进行中\n"));
		assertTrue(shown, shown.contains("发起人：李四\n  [TextView] 可选项数（最多/最少）：2/1\n  [TextView] 相声《同学》\n"
				+ "  [TextView] 合唱《校歌》\n  [TextView] 舞蹈《青春》\n"));
		assertEquals("投票", ((TextView) vote.findViewById(R.id.vote_btn)).getText().toString());
		pick(vote, 1);
		pick(vote, 2);
		ShadowAlertDialog.reset();
		vote.findViewById(R.id.vote_btn).performClick();
		waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent results = next(vote);
		assertEquals(WebActivity.class.getName(), results.getComponent().getClassName());
		String page = NetUtils.httpGetUtil(vote, results.getStringExtra("url"));
		assertTrue(page, page.contains("相声《同学》：3票</li><li>合唱《校歌》：6票</li><li>舞蹈《青春》：2票"));

		// the same device votes once
		ShadowAlertDialog.reset();
		vote.findViewById(R.id.vote_btn).performClick();
		assertEquals("您已经投过票了", dialogMessage());
		// a choice with a page opens it
		ListView list = (ListView) vote.findViewById(R.id.vote_item_list);
		shadowOf(list).performItemClick(1);
		Intent choice = next(vote);
		assertEquals("相声《同学》", choice.getStringExtra("title"));
		assertTrue(NetUtils.httpGetUtil(vote, choice.getStringExtra("url")).contains("原创相声"));
	}

	@Test
	public void voteButtonChecksHowManyChoicesArePicked() throws Exception {
		logIn("zhangsan");
		VoteDetaiActivity vote = firstVote();
		vote.findViewById(R.id.vote_btn).performClick();
		assertEquals("请选择投票选项", dialogMessage());
		pick(vote, 0);
		pick(vote, 1);
		pick(vote, 2);
		ShadowAlertDialog.reset();
		vote.findViewById(R.id.vote_btn).performClick();
		assertEquals("最多2项 最少1项，请重新选择", dialogMessage());
	}

	@Test
	public void publisherClosesAndDeletesTheVote() throws Exception {
		logIn("lisi");
		VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		shadowOf(rows(list, R.id.Vote_list, 2)).performItemClick(0);
		Intent toVote = shadowOf(list).getNextStartedActivityForResult().intent;
		final VoteDetaiActivity vote = open(VoteDetaiActivity.class, toVote);
		final View toggle = vote.findViewById(R.id.vote_open);
		waitFor(() -> toggle.isShown());
		toggle.performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("查看投票结果", ((TextView) vote.findViewById(R.id.vote_btn)).getText().toString());
		assertEquals(0, rule.server.snapshot().getAsJsonArray("votes").get(1).getAsJsonObject().get("open").getAsInt());

		vote.findViewById(R.id.delete).performClick();
		assertEquals("确定删除投票", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("删除成功"));
		confirm();
		assertTrue(vote.isFinishing());
		assertEquals(0, shadowOf(vote).getResultCode());
		// back on the list, the result reloads the ongoing votes
		shadowOf(list).receiveResult(toVote, 0, shadowOf(vote).getResultIntent());
		assertTrue(texts(rows(list, R.id.Vote_list, 1)).contains("图书馆延长开放时间调查"));
		assertFalse(rule.server.snapshot().toString().contains("元旦晚会节目投票"));
	}
}
