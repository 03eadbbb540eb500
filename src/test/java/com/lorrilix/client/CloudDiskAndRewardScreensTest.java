package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrilix.client.clouddisk.UpDownActivity;
import com.lorrilix.client.data.DownThreadPool;
import com.lorrilix.client.data.UpThreadPool;
import com.lorrilix.client3_0.RewardActivity;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud disk's transfer list (uploads and downloads) and the instructor's reward points. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskAndRewardScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private static String text(UpDownActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void chosenFileIsUploadedInChunksAndListedAsDone() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		byte[] bytes = new byte[1536 * 1024];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 31);
		}
		File file = new File(app.getFilesDir(), "课程设计报告.doc");
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();

		// the file chooser's "确定" opens the upload page with the chosen paths
		Intent open = new Intent(app, UpDownActivity.class).putExtra("type", 0)
				.putExtra("path", new ArrayList<String>(Arrays.asList(file.getPath())));
		// the transfer lists are kept for the whole process: earlier tests' rows come first
		final int running = UpThreadPool.getCount1(), finished = UpThreadPool.getCount2();
		final UpDownActivity transfers = Robolectric.buildActivity(UpDownActivity.class, open).setup().get();
		waitFor(() -> text(transfers, R.id.up_title2).equals("上传完成（" + (finished + 1) + "）"));
		assertEquals("正在上传（" + running + "）", text(transfers, R.id.up_title1));
		LinearLayout done = (LinearLayout) transfers.findViewById(R.id.up_container2);
		assertEquals("课程设计报告.doc", ((TextView) done.getChildAt(done.getChildCount() - 1).findViewById(R.id.item_upload_name)).getText());

		JsonArray files = rule.server.snapshot().getAsJsonArray("cloud_files");
		JsonObject stored = files.get(files.size() - 1).getAsJsonObject();
		assertEquals("课程设计报告.doc", stored.get("name").getAsString());
		assertEquals("10001", stored.get("userId").getAsString());
		assertArrayEquals(bytes, rule.server.storedFile("clouddisk/" + stored.get("id").getAsString()));
	}

	@Test
	public void sharedFileDownloadIsListedUntilTheDownloadCompletes() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// a chat message's cloud disk share opens the download page with the file's link
		String link = "http://clouddisk.service.example/files/%E8%AF%BE%E7%A8%8B%E8%A1%A8.xls";
		Intent open = new Intent(app, UpDownActivity.class).putExtra("type", 1)
				.putExtra("url", new ArrayList<String>(Arrays.asList(link)));
		final int before = DownThreadPool.getCount1(), finished = DownThreadPool.getCount2();
		final UpDownActivity transfers = Robolectric.buildActivity(UpDownActivity.class, open).setup().get();
		assertEquals("正在下载（" + (before + 1) + "）", text(transfers, R.id.down_title1));
		LinearLayout running = (LinearLayout) transfers.findViewById(R.id.down_container1);
		assertEquals("课程表.xls", ((TextView) running.getChildAt(running.getChildCount() - 1).findViewById(R.id.item_upload_name)).getText());

		final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
		// the system's download service (Robolectric's numbers them from 0) reports it complete
		long id = 0;
		assertNotNull(shadowOf(downloads).getRequest(id));
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		waitFor(() -> text(transfers, R.id.down_title2).equals("下载完成（" + (finished + 1) + "）"));
		assertEquals("正在下载（" + before + "）", text(transfers, R.id.down_title1));
		LinearLayout done = (LinearLayout) transfers.findViewById(R.id.down_container2);
		assertEquals("课程表.xls", ((TextView) done.getChildAt(done.getChildCount() - 1).findViewById(R.id.item_upload_name)).getText());
	}

	@Test
	public void downloadLinkWithASlashInItsQueryIsNamedByItsPath() {
		Application app = RuntimeEnvironment.getApplication();
		String link = "http://clouddisk.service.example/files/%E8%AF%BE%E7%A8%8B%E8%A1%A8.xls?dir=2026/11";
		Intent open = new Intent(app, UpDownActivity.class).putExtra("type", 1)
				.putExtra("url", new ArrayList<String>(Arrays.asList(link)));
		UpDownActivity transfers = Robolectric.buildActivity(UpDownActivity.class, open).setup().get();
		LinearLayout running = (LinearLayout) transfers.findViewById(R.id.down_container1);
		assertEquals("课程表.xls", ((TextView) running.getChildAt(running.getChildCount() - 1).findViewById(R.id.item_upload_name)).getText());
	}

	@Test
	public void rewardPointsShowTheTotalAndEachEntryNewestFirst() throws Exception {
		LoginActivityTest.signIn("lisi", "123456");
		// the instructor's own profile opens it from its "积分" button, without extras
		final RewardActivity rewards = Robolectric.buildActivity(RewardActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) rewards.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount()
				- list.getHeaderViewsCount() == 3
				&& ((TextView) rewards.findViewById(R.id.score_total)).getText().length() > 0);
		assertEquals("17", ((TextView) rewards.findViewById(R.id.score_total)).getText());
		shadowOf(list).populateItems();
		String shown = texts(list);
		assertTrue(shown, shown.indexOf("发布通知") < shown.indexOf("发布申报")
				&& shown.indexOf("发布申报") < shown.indexOf("每日登录")
				&& shown.contains("2026-12-01 09:30:00\n  [TextView] 10"));
	}
}
