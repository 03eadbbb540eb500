package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.texts;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.clouddisk.ChooserActivity;
import com.lorrilix.client.clouddisk.FolderActivity;
import com.lorrilix.client.clouddisk.UpDownActivity;
import com.lorrilix.client.data.UpThreadPool;
import com.lorrilix.client3_0.ContactsShareListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud disk: the file lists, the actions on chosen files, choosing local files and uploading them. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskFilesTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The Me tab opens the cloud disk without extras; waits for its first list. */
	private static FolderActivity openFolder() throws Exception {
		FolderActivity folder = Robolectric.buildActivity(FolderActivity.class).setup().get();
		waitFor(() -> folder.findViewById(R.id.main_circle).getVisibility() == View.GONE);
		return folder;
	}

	/** The list's rows as shown, or its message. */
	private static String shown(FolderActivity folder) {
		ListView list = (ListView) folder.findViewById(R.id.main_list);
		shadowOf(list).populateItems();
		return texts(folder.findViewById(R.id.main_error)) + texts(list);
	}

	/** Taps the rows whose names are given. */
	private static void select(FolderActivity folder, String... names) {
		ListView list = (ListView) folder.findViewById(R.id.main_list);
		shadowOf(list).populateItems();
		for (String name : names) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((TextView) list.getChildAt(i).findViewById(R.id.item_main_name)).getText().toString().equals(name)) {
					list.getChildAt(i).performClick();
				}
			}
		}
	}

	/** Picks an item of the last drop-down shown (the category list or the upload grid). */
	private static void pick(int position) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AdapterView<?> items = (AdapterView<?>) ((android.view.ViewGroup) content).getChildAt(0);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	/** Taps a tab or button that reloads the list and waits for the list. */
	private static void reload(FolderActivity folder, int button) throws Exception {
		folder.findViewById(button).performClick();
		waitFor(() -> folder.findViewById(R.id.main_circle).getVisibility() == View.GONE);
	}

	/** Taps a button (or the open dialog's 确定 for 0) and waits for its toast and the list. */
	private static void toastAndWait(FolderActivity folder, int button, String toast) throws Exception {
		ShadowToast.reset();
		if (button == 0) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			folder.findViewById(button).performClick();
		}
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())
				&& folder.findViewById(R.id.main_circle).getVisibility() == View.GONE);
	}

	@Test
	public void filesAreListedNewestFirstAndFilteredByCategory() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		FolderActivity folder = openFolder();
		String list = shown(folder);
		assertTrue(list, list.indexOf("课程设计资料.zip") < list.indexOf("校歌.mp3")
				&& list.indexOf("校歌.mp3") < list.indexOf("高等数学笔记.pdf")
				&& list.indexOf("高等数学笔记.pdf") < list.indexOf("迎新晚会海报.jpg")
				&& list.contains("[TextView] 16B\n  [TextView] 2026-11-03 08:15:00") && !list.contains("班会记录.docx"));

		// the title opens the categories; 文档 (position 4) lists the documents only
		folder.findViewById(R.id.title_with_minilayout).performClick();
		pick(4);
		waitFor(() -> folder.findViewById(R.id.main_circle).getVisibility() == View.GONE);
		assertEquals("文档", ((TextView) folder.findViewById(R.id.mini_title_text)).getText().toString());
		list = shown(folder);
		assertTrue(list, list.contains("高等数学笔记.pdf") && !list.contains("校歌.mp3"));

		// the collected tab: nothing yet, and the category starts again at 全部
		reload(folder, R.id.main_collect);
		assertEquals("  [TextView] 暂无文件\n", shown(folder));
		assertEquals("我的收藏", ((TextView) folder.findViewById(R.id.title_text)).getText().toString());
		assertEquals("全部", ((TextView) folder.findViewById(R.id.mini_title_text)).getText().toString());
	}

	@Test
	public void listOnAnExpiredLoginShowsTheNetworkError() throws Exception {
		// no login: the server refuses the token and GetFileList answers "error"
		FolderActivity folder = openFolder();
		assertEquals("  [TextView] 网络错误\n", shown(folder));
	}

	@Test
	public void chosenFilesAreCollectedThenRemovedFromTheCollection() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		FolderActivity folder = openFolder();
		select(folder, "校歌.mp3", "课程设计资料.zip");
		assertTrue(folder.findViewById(R.id.main_bottombar2).isShown() && !folder.findViewById(R.id.main_bottombar).isShown());
		folder.findViewById(R.id.main_collect2).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// the selection is cleared once done
		assertTrue(folder.findViewById(R.id.main_bottombar).isShown());

		reload(folder, R.id.main_collect);
		String list = shown(folder);
		assertTrue(list, list.contains("课程设计资料.zip") && !list.contains("高等数学笔记.pdf"));
		// in the collected list the same button takes the file out of the collection, and the list follows
		select(folder, "课程设计资料.zip");
		toastAndWait(folder, R.id.main_collect2, "已取消收藏");
		list = shown(folder);
		assertTrue(list, list.contains("校歌.mp3") && !list.contains("课程设计资料.zip"));
	}

	@Test
	public void chosenFilesAreDownloadedAndOneIsShared() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		FolderActivity folder = openFolder();
		select(folder, "校歌.mp3", "迎新晚会海报.jpg");
		ShadowToast.reset();
		folder.findViewById(R.id.main_share2).performClick();
		assertEquals("一次只能分享一个文件", ShadowToast.getTextOfLatestToast());

		folder.findViewById(R.id.main_download2).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent transfers = shadowOf(app).getNextStartedActivity();
		assertEquals(UpDownActivity.class.getName(), transfers.getComponent().getClassName());
		assertEquals(1, transfers.getIntExtra("type", 0));
		ArrayList<String> urls = transfers.getStringArrayListExtra("url");
		// one link per file, in the order chosen, each serving the file
		assertEquals(2, urls.size());
		assertTrue(urls.get(0), urls.get(0).endsWith("/clouddisk/3/%E6%A0%A1%E6%AD%8C.mp3"));
		try (InputStream in = new URL(urls.get(1)).openStream()) {
			assertEquals("迎新晚会 9月1日晚七点 大礼堂", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		UpDownActivity page = Robolectric.buildActivity(UpDownActivity.class, transfers).setup().get();
		String rows = texts(page.findViewById(R.id.down_container1));
		assertTrue(rows, rows.contains("校歌.mp3") && rows.contains("迎新晚会海报.jpg"));

		reload(folder, R.id.main_download);
		String list = shown(folder);
		assertTrue(list, list.contains("校歌.mp3") && list.contains("迎新晚会海报.jpg") && !list.contains("高等数学笔记.pdf"));

		select(folder, "校歌.mp3");
		folder.findViewById(R.id.main_share2).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactsShareListActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("点击下载文件：\n校歌.mp3", share.getStringExtra("summary"));
		assertEquals("quanquan://cloudDiskShare?fileUrl=" + urls.get(0), share.getStringExtra("url"));
	}

	@Test
	public void chosenFileIsDeletedAfterTheConfirmation() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		FolderActivity folder = openFolder();
		select(folder, "高等数学笔记.pdf");
		folder.findViewById(R.id.main_delete2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除所选文件吗？", shadowOf(dialog).getMessage().toString());
		toastAndWait(folder, 0, "删除成功");
		String list = shown(folder);
		assertTrue(list, list.contains("校歌.mp3") && !list.contains("高等数学笔记.pdf"));
		assertEquals(null, rule.server.storedFile("clouddisk/2"));
	}

	@Test
	public void documentsChosenFromTheUploadMenuAreUploadedAndListed() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		File storage = Environment.getExternalStorageDirectory();
		write(new File(storage, "Documents/实验报告.docx"), "实验一 数字电路");
		write(new File(storage, "Music/晚安.mp3"), "MP3");
		write(new File(storage, ".cache/草稿.doc"), "hidden");
		write(new File(storage, "Android/data/说明.txt"), "app data");
		FolderActivity folder = openFolder();

		// the upload icon opens the grid of categories; 文档 is position 4
		folder.findViewById(R.id.title_image_right).performClick();
		pick(4);
		Intent choose = shadowOf(app).getNextStartedActivity();
		assertEquals(4, choose.getIntExtra("type", 0));
		ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class, choose).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.chooser_list);
		waitFor(() -> chooser.findViewById(R.id.chooser_circle).getVisibility() == View.GONE);
		shadowOf(list).populateItems();
		// hidden folders and Android's are skipped
		assertEquals("  [TextView] 实验报告.docx\n  [TextView] " + new File(storage, "Documents/实验报告.docx").getAbsolutePath()
				+ "\n", texts(list));
		list.getChildAt(0).performClick();
		chooser.findViewById(R.id.title_text_right).performClick();
		Intent upload = shadowOf(app).getNextStartedActivity();
		assertTrue(chooser.isFinishing());

		int done = UpThreadPool.getCount2();
		UpDownActivity page = Robolectric.buildActivity(UpDownActivity.class, upload).setup().get();
		waitFor(() -> ((TextView) page.findViewById(R.id.up_title2)).getText().toString().equals("上传完成（" + (done + 1) + "）"));
		// back on the list (onStart reloads it) the file is there, newest first
		FolderActivity again = openFolder();
		String shown = shown(again);
		assertTrue(shown, shown.startsWith("  [TextView] 实验报告.docx\n  [TextView] 22B"));

		// the transfer list (no extras) shows the upload page with the finished upload
		again.findViewById(R.id.main_transfer).performClick();
		Intent transfers = shadowOf(app).getNextStartedActivity();
		UpDownActivity list2 = Robolectric.buildActivity(UpDownActivity.class, transfers).setup().get();
		assertTrue(texts(list2.findViewById(R.id.up_container2)).contains("实验报告.docx"));
	}

	@Test
	public void foldersAreBrowsedOneByOneAndNothingChosenIsRefused() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		File storage = Environment.getExternalStorageDirectory();
		write(new File(storage, "DCIM/照片.jpg"), "JPG");
		new File(storage, "空文件夹").mkdirs();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooserActivity.class).putExtra("type", 0);
		ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class, open).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.chooser_list);
		waitFor(() -> chooser.findViewById(R.id.chooser_circle).getVisibility() == View.GONE);
		TextView bread = (TextView) chooser.findViewById(R.id.chooser_bread);
		assertEquals(storage.getPath(), bread.getText().toString());

		open(list, "DCIM");
		waitFor(() -> bread.getText().toString().endsWith("DCIM"));
		shadowOf(list).populateItems();
		assertEquals("  [TextView] 照片.jpg\n", texts(list));
		ShadowToast.reset();
		chooser.findViewById(R.id.title_text_right).performClick();
		assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());

		// back goes up a folder, and on into an empty one
		chooser.findViewById(R.id.title_image_left).performClick();
		waitFor(() -> bread.getText().toString().equals(storage.getPath()));
		open(list, "空文件夹");
		waitFor(() -> chooser.findViewById(R.id.chooser_empty).isShown());
		assertEquals("该文件夹为空", ((TextView) chooser.findViewById(R.id.chooser_empty)).getText().toString());
	}

	@Test
	public void backFromAScanOfManyFilesClosesTheChooser() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		for (int i = 1; i <= 12; i++) {
			write(new File(storage, "DCIM/IMG_" + i + ".jpg"), "JPG");
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooserActivity.class).putExtra("type", 1);
		ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class, open).setup().get();
		waitFor(() -> chooser.findViewById(R.id.chooser_circle).getVisibility() == View.GONE);
		assertEquals(12, ((ListView) chooser.findViewById(R.id.chooser_list)).getAdapter().getCount());
		chooser.findViewById(R.id.title_image_left).performClick();
		assertTrue(chooser.isFinishing());
	}

	private static void open(ListView list, String name) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				list.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(name + " not in " + texts(list));
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
