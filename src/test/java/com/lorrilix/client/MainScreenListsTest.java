package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lorrilix.client3_0.AffairActivity;
import com.lorrilix.client3_0.CollectionActivity;
import com.lorrilix.client3_0.JobInforDetailActivity;
import com.lorrilix.client3_0.news.NewsWebActivity;
import com.lorrilix.client3_0.notice.NoticeWebActivity;
import com.lorrilix.client3_0.utils.AnalyzeCollectionData;
import com.lorrilix.client3_0.DeclarationOrderActivity;
import com.lorrilix.client3_0.LeaveOrderActivity;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab's lists: my affairs and my collections.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenListsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** Opens a CommonListActivity (no extras), its first page asked for. */
	static <T extends Activity> T open(Class<T> screen) {
		ShadowToast.reset();
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The list of a CommonListActivity once its first page has come. */
	static ListView loaded(Activity screen) throws Exception {
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount()
				|| screen.findViewById(R.id.show_none_layout).isShown() || ShadowToast.getLatestToast() != null);
		shadowOf(list).populateItems();
		return list;
	}

	static Intent tap(Activity screen, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		return MainScreenMenuTest.next(screen);
	}

	@Test
	public void affairsOpenTheirDeclarationOrLeave() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		AffairActivity affairs = open(AffairActivity.class);
		ListView list = loaded(affairs);
		String shown = AppStartTest.shown(affairs);
		assertTrue(shown, shown.contains("张三的请假：校运动会志愿者培训\n  [TextView] 12-08 · 请假")
				&& shown.contains("2026年度国家奖学金评选\n  [TextView] 11-05 · 申报"));
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		Intent leave = tap(affairs, list, 0);
		assertEquals(LeaveOrderActivity.class.getName(), leave.getComponent().getClassName());
		assertEquals("2", leave.getStringExtra("ha_id"));
		Intent declaration = tap(affairs, list, 2);
		assertEquals(DeclarationOrderActivity.class.getName(), declaration.getComponent().getClassName());
		assertEquals("1", declaration.getStringExtra("applyid"));
		assertEquals("affair", declaration.getStringExtra("From"));
	}

	@Test
	public void collectionsOpenTheirPagesNewestFirst() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		AnalyzeCollectionData net = new AnalyzeCollectionData(RuntimeEnvironment.getApplication());
		assertEquals(1, net.AddCollection(3, "1", "1").getCode());
		assertEquals(1, net.AddCollection(21, "1", "11").getCode());
		assertEquals(1, net.AddCollection(25, "-1", "3").getCode());
		CollectionActivity collections = open(CollectionActivity.class);
		ListView list = loaded(collections);
		String shown = AppStartTest.shown(collections);
		assertTrue(shown, shown.indexOf("图书馆寒假开放时间安排") < shown.indexOf("计算机学院2027届毕业生就业推荐会")
				&& shown.contains("班会通知"));
		Intent news = tap(collections, list, 0);
		assertEquals(NewsWebActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("3", news.getStringExtra("itemid"));
		Intent job = tap(collections, list, 1);
		assertEquals(JobInforDetailActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("http://api.example/job/11.html", job.getStringExtra("JobUrl"));
		assertEquals("1", job.getStringExtra("typeFlag"));
		Intent notice = tap(collections, list, 2);
		assertEquals(NoticeWebActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("http://if.campusapp.example/push/1.html", notice.getStringExtra("url"));
	}

	@Test
	public void noAffairsAndNoServerAreSaid() throws Exception {
		LoginActivityTest.signIn("wangwu", "654321");
		AffairActivity affairs = open(AffairActivity.class);
		loaded(affairs);
		assertTrue(AppStartTest.shown(affairs).contains("您的事务列表为空"));
		rule.server.stop();
		AffairActivity offline = open(AffairActivity.class);
		loaded(offline);
		assertEquals("网络连接错误，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
