package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.circle.PublishStatusActivity;
import com.lorrilix.client.circle.StatusWebView;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.CircleMember;
import com.lorrilix.client.database.InformationManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.view.MyScrollLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.image.ImagePagerActivity;

import com.lorrilix.client.data.SettingData;

/**
 * The chat's pages that need no chat server: the chat background, paging through images and the
 * friend-circle statuses, logged in as the student zhangsan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPagesTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Application app;

	@Before
	public void logIn() throws Exception {
		ChatScreensTest.logIn("zhangsan");
		app = RuntimeEnvironment.getApplication();
	}

	/** A small JPEG photo in the app's files, as the camera or the album would give. */
	private File photo(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private ChatActivity chat() {
		return ChatMessagingTest.chatWith("10004" + XMPPConnectionManager.SINGLE_DOMAIN);
	}

	@Test
	public void aChosenBackgroundIsSavedAndShownBehindTheChat() throws Exception {
		// a preset, as the settings screen opens the choice
		ActivityController<ChatBackgroundActivity> choice = Robolectric.buildActivity(ChatBackgroundActivity.class,
				new Intent(app, ChatBackgroundActivity.class)).setup();
		assertTrue(shown(choice.get()).contains("[TextView] 浅蓝\n"));
		GridView presets = (GridView) choice.get().findViewById(R.id.gridView);
		presets.getChildAt(1).performClick();
		assertTrue(choice.get().isFinishing());
		choice.pause().stop().destroy();
		// left again without a choice, the preset stays
		choice = Robolectric.buildActivity(ChatBackgroundActivity.class, new Intent(app, ChatBackgroundActivity.class)).setup();
		choice.get().findViewById(R.id.title_bt_back).performClick();
		choice.pause().stop().destroy();
		View back = chat().findViewById(R.id.backImageView);
		assertEquals(app.getResources().getColor(R.color.background_lightblue), ((ColorDrawable) back.getBackground()).getColor());

		// a photo from the album
		choice = Robolectric.buildActivity(ChatBackgroundActivity.class, new Intent(app, ChatBackgroundActivity.class)).setup();
		choice.get().findViewById(R.id.selectFromAlbum).performClick();
		Intent pick = shadowOf(choice.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.fromFile(photo("back.jpg", Color.rgb(200, 30, 30)));
		shadowOf(choice.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		choice.pause().stop().destroy();
		assertEquals(picked.toString(), new SettingData(app).getChatBackUri());
		Bitmap shown = ((BitmapDrawable) ((ImageView) chat().findViewById(R.id.backImageView)).getDrawable()).getBitmap();
		assertEquals(Color.rgb(200, 30, 30), shown.getPixel(20, 15), 0x0a0a0a);
	}

	@Test
	public void theImagePagerOpensOnTheChosenImageAndPagesOnASwipe() throws Exception {
		ArrayList<String> images = new ArrayList<String>(Arrays.asList(rule.server.baseUrl() + "/a.jpg",
				rule.server.baseUrl() + "/b.jpg", rule.server.baseUrl() + "/c.jpg"));
		Intent intent = new Intent(app, ChatSwitchViewActivity.class).putExtra("position", 1)
				.putStringArrayListExtra("imagelist", images).putStringArrayListExtra("thumbimagelist", images);
		ChatSwitchViewActivity pager = Robolectric.buildActivity(ChatSwitchViewActivity.class, intent).setup().get();
		assertTrue(shown(pager).contains("图片详情"));
		final MyScrollLayout pages = (MyScrollLayout) pager.findViewById(R.id.ScrollLayout);
		waitFor(() -> pages.getWidth() > 0);
		int width = pages.getWidth();
		assertEquals(3, pages.getChildCount());
		assertEquals(width, pages.getScrollX());

		// a fling to the left shows the next image
		long t = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width / 2, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 100, 0));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		pages.computeScroll();
		assertEquals(2 * width, pages.getScrollX());
	}

	@Test
	public void aPublishedStatusWithAPhotoIsListedAndItsPhotoOpens() throws Exception {
		final StatusWebView statuses = Robolectric.buildActivity(StatusWebView.class,
				new Intent(app, StatusWebView.class)).setup().get();
		WebView web = (WebView) statuses.findViewById(R.id.webview);
		String page = rule.server.baseUrl() + "/friend/www/FriendCircle/statuslist.html?token="
				+ new UserInforData(app).getUsertoken();
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		// a link followed; a volume key leaves the page where it is
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, rule.server.baseUrl() + "/notice.html");
		shadowOf(web).setCanGoBack(true);
		statuses.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		// the page's link to write a status, which the page itself does not load
		client.shouldOverrideUrlLoading(web, "qqinapp://post.new");
		assertEquals(rule.server.baseUrl() + "/notice.html", shadowOf(web).getLastLoadedUrl());
		Intent toPublish = shadowOf(statuses).getNextStartedActivity();
		final PublishStatusActivity publish = ChatScreensTest.open(PublishStatusActivity.class, toPublish);
		((EditText) publish.findViewById(R.id.note_text)).setText("图书馆的银杏黄了");
		GridView grid = (GridView) publish.findViewById(R.id.image_grid);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent pick = shadowOf(publish).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo("ginkgo.jpg", Color.YELLOW))));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		publish.findViewById(R.id.title_bt).performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals(publish.getString(R.string.cricle_publish_suc), ShadowToast.getTextOfLatestToast());

		// the page now lists it; tapping its photo opens the pager on it
		String html;
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html, html.contains("张三") && html.contains("图书馆的银杏黄了"));
		Matcher hidden = Pattern.compile("<div id=\"hiddenimages\"[^>]*>([^<]*)</div>").matcher(html);
		assertTrue(hidden.find());
		String images = hidden.group(1).replace("&amp;", "&");
		client.shouldOverrideUrlLoading(web, "qqinapp://images.show?index=0");
		Object js = shadowOf(web).getJavascriptInterface("jinterface");
		Method set = js.getClass().getMethod("set", String.class);
		set.setAccessible(true);
		set.invoke(js, images);
		Intent toPager = shadowOf(statuses).getNextStartedActivity();
		String[] urls = toPager.getStringArrayExtra("image_urls");
		assertEquals(1, urls.length);
		assertTrue(urls[0], urls[0].startsWith("http://cdn.example/"));
		assertNotNull(rule.server.storedFile(urls[0].substring("http://cdn.example/".length())));
		assertTrue(shown(ChatScreensTest.open(ImagePagerActivity.class, toPager)).contains("1/1"));
	}

	@Test
	public void aPhotoWhoseUploadFailsLeavesTheStatusBeingWritten() throws Exception {
		PublishStatusActivity publish = Robolectric.buildActivity(PublishStatusActivity.class).setup().get();
		rule.server.stop();
		GridView grid = (GridView) publish.findViewById(R.id.image_grid);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo("ginkgo.jpg", Color.YELLOW))));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// only the add cell is left
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** The circle's details, reached from its chat, opened from my circles. */
	private CircleDetailActivity details(String circle) throws Exception {
		GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		Intent link = ChatMessagingTest.tapCircle(groups, circle);
		final ChatActivity chat = ChatScreensTest.open(ChatActivity.class, link.setClass(app, ChatActivity.class));
		final View button = chat.findViewById(R.id.title_bt_add);
		waitFor(() -> button.hasOnClickListeners());
		button.performClick();
		final CircleDetailActivity detail = ChatScreensTest.open(CircleDetailActivity.class, ChatScreensTest.next(chat));
		waitFor(() -> ((GridView) detail.findViewById(R.id.gridview)).getCount() > 1);
		return detail;
	}

	/** Types the text into the dialog's field and says yes. */
	private static void answer(String text) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
		ChatMessagingTest.confirm();
	}

	private JsonObject circle(String id) {
		for (JsonElement c : rule.server.snapshot().getAsJsonArray("circles")) {
			if (c.getAsJsonObject().get("Circle_ID").getAsString().equals(id)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void theCircleDetailsChangeTheCircleOnTheServer() throws Exception {
		final CircleDetailActivity owned = details("周末羽毛球(3人)");
		owned.findViewById(R.id.circle_name).performClick();
		answer("周末羽毛球队");
		waitFor(() -> shown(owned).contains("圈名：周末羽毛球队"));
		assertEquals(ChatActivity.RESULT_NAME_MODIFIED, shadowOf(owned).getResultCode());
		owned.findViewById(R.id.circle_bulletin).performClick();
		answer("改到周日下午");
		waitFor(() -> shown(owned).contains("公告： 改到周日下午"));
		assertEquals("周末羽毛球队", circle("1").get("Circle_Name").getAsString());
		assertEquals("改到周日下午", circle("1").get("Bulletin").getAsString());

		owned.findViewById(R.id.toggle_notice).performClick();
		waitFor(() -> "修改成功 ".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(circle("1").getAsJsonArray("muted").toString().contains("10001"));

		// the owner removes 李老师, then closes the circle
		final GridView members = (GridView) owned.findViewById(R.id.gridview);
		int teacher = 0;
		while (!"10002".equals(((CircleMember) members.getItemAtPosition(teacher)).getUserID())) {
			teacher++;
		}
		members.getOnItemLongClickListener().onItemLongClick(members, null, teacher, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> members.getCount() == 3);
		assertFalse(circle("1").getAsJsonArray("members").toString().contains("10002"));
		// with the circle's chat gone from the message list, the circle is still closed and left
		InformationManager messages = new InformationManager(app);
		messages.DeleteInformationbyID("quanquan://chat?friendid=1" + XMPPConnectionManager.MULTI_DOMAIN);
		owned.findViewById(R.id.title_menu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_circle));
		waitFor(() -> owned.isFinishing());
		assertEquals(ChatActivity.RESULT_CLOSE, shadowOf(owned).getResultCode());
		assertEquals(null, circle("1"));

		// a member leaves another circle
		final CircleDetailActivity joined = details("数据结构课程圈(3人)");
		messages.DeleteInformationbyID("quanquan://chat?friendid=2" + XMPPConnectionManager.MULTI_DOMAIN);
		joined.findViewById(R.id.title_menu).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.exit_circle));
		waitFor(() -> joined.isFinishing());
		assertFalse(circle("2").getAsJsonArray("members").toString().contains("10001"));
	}
}
