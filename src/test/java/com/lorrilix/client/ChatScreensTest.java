package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client3_0.ChatMessageToOtherActivity;
import com.lorrilix.client3_0.ContactsListActivity;
import com.lorrilix.client3_0.ShareGroupActivity;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import uk.co.senab.image.ImagePagerActivity;

/**
 * The chat and circle screens, opened as their openers open them, logged in as the student
 * zhangsan: a friend's chat with its history, a circle's chat and details, and forwarding.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Application app;

	@Before
	public void logIn() throws Exception {
		logIn("zhangsan");
		app = RuntimeEnvironment.getApplication();
	}

	/** Logs in with the sample users' password; next() then sees only what follows. */
	static void logIn(String account) throws Exception {
		LoginActivityTest.signIn(account, "123456");
	}

	/** Starts the screen an opener asked for, with the opener's intent. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent next(Activity opener) {
		return shadowOf(opener).getNextStartedActivity();
	}

	/** The friend's card, reached through the contacts list as the app reaches it. */
	private UserInforActivityNew cardOf(String name) throws Exception {
		final ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		waitFor(() -> shown(contacts).contains(name));
		ListView list = (ListView) contacts.findViewById(R.id.contactsListView);
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof ContactsItem && name.equals(((ContactsItem) row).getName())) {
				shadowOf(list).performItemClick(i);
			}
		}
		final UserInforActivityNew card = open(UserInforActivityNew.class, next(contacts));
		waitFor(() -> card.findViewById(R.id.AddfriendText).isShown());
		return card;
	}

	/** A message I sent to 10004, stored as ChatActivity stores it. */
	private void sent(String type, Object msg, long time) {
		ChatMessageItem c = new ChatMessageItem();
		c.setChatID("10004" + XMPPConnectionManager.SINGLE_DOMAIN);
		c.setSender("10001");
		c.setType(type);
		c.setMsg(msg);
		c.setStatus(3);
		c.setTime(new Date(time));
		new ChatMessageManager(app).createChatMessage(c);
	}

	/** The one view with this id that is shown under root. */
	static View shownView(View root, int id) {
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shownView(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void friendsChatShowsItsHistoryAndOpensItsLinkAndPhoto() throws Exception {
		UserInforActivityNew card = cardOf("陈晨");
		long now = System.currentTimeMillis();
		sent("text", new ChatMessageItem.TextMsg("周六下午打球吗？", ""), now - 3000);
		sent("webpage", new ChatMessageItem.WebpageMsg(rule.server.baseUrl() + "/notice.html", "校运动会报名", "报名截止周五", ""), now - 2000);
		sent("image", new ChatMessageItem.ImageMsg("file:///mnt/sdcard/lorrilix/1small.jpg",
				"file:///mnt/sdcard/lorrilix/1.jpg"), now - 1000);

		card.findViewById(R.id.AddfriendText).performClick();
		ChatActivity chat = open(ChatActivity.class, next(card));
		String screen = shown(chat);
		assertTrue(screen, screen.startsWith("  [TextView] 陈晨\n"));
		assertTrue(screen, screen.contains("周六下午打球吗？"));
		assertTrue(screen, screen.contains("报名截止周五"));

		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.charmessage_list)).getRefreshableView();
		shownView(list, R.id.layout_sharecontent).performClick();
		CommonWebActivity web = open(CommonWebActivity.class, next(chat));
		assertTrue(shown(web).startsWith("  [TextView] 报名截止周五\n"));
		assertEquals(rule.server.baseUrl() + "/notice.html",
				shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());

		shownView(list, R.id.iv_chatcontent).performClick();
		Intent pagerIntent = next(chat);
		assertArrayEquals(new String[] { "file:///mnt/sdcard/lorrilix/1.jpg" }, pagerIntent.getStringArrayExtra("image_urls"));
		ImagePagerActivity pager = open(ImagePagerActivity.class, pagerIntent);
		assertTrue(shown(pager).contains("1/1"));
	}

	@Test
	public void theEmojiDeleteKeyTakesOneCharacterOffATypedBracket() throws Exception {
		ChatActivity chat = ChatMessagingTest.chatWith("10004" + XMPPConnectionManager.SINGLE_DOMAIN);
		EditText text = (EditText) chat.findViewById(R.id.et_sendmessage);
		text.setText("好的]");
		text.setSelection(3);
		chat.findViewById(R.id.btn_biaoqing).performClick();
		ShadowLooper.idleMainLooper();
		ViewGroup pages = (ViewGroup) chat.findViewById(R.id.vp_contains);
		GridView faces = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i) instanceof GridView && pages.getChildAt(i).isShown()) {
				faces = (GridView) pages.getChildAt(i);
			}
		}
		faces.performItemClick(null, faces.getCount() - 1, 0);
		assertEquals("好的", text.getText().toString());
	}

	@Test
	public void aTextRowShownInAVoiceClipsPlaceDoesNotPlayTheClip() throws Exception {
		long now = System.currentTimeMillis();
		sent("sound", new ChatMessageItem.SoundMsg(1000, "/mnt/sdcard/lorrilix/record/1.amr"), now - 1000);
		sent("text", new ChatMessageItem.TextMsg("收到", ""), now);
		ChatActivity chat = ChatMessagingTest.chatWith("10004" + XMPPConnectionManager.SINGLE_DOMAIN);
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.charmessage_list)).getRefreshableView();
		ChatAdapter adapter = (ChatAdapter) list.getAdapter();
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		TextView content = (TextView) row.findViewById(R.id.message_right).findViewById(R.id.tv_chatcontent);
		int text = "收到".equals(content.getText().toString()) ? 0 : 1;
		// scrolled, the clip's row is reused for the text
		row = adapter.getView(text, adapter.getView(1 - text, null, list), list);
		content = (TextView) row.findViewById(R.id.message_right).findViewById(R.id.tv_chatcontent);
		assertEquals("收到", content.getText().toString());
		content.performClick();
		Field player = ChatAdapter.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		assertEquals(null, player.get(adapter));
	}

	@Test
	public void aSharedTimetableOpensTheSharersCoursesToAdd() throws Exception {
		UserInforActivityNew card = cardOf("陈晨");
		ChatMessageItem c = new ChatMessageItem();
		c.setChatID("10004" + XMPPConnectionManager.SINGLE_DOMAIN);
		c.setSender("10004");
		c.setType("webpage");
		c.setMsg(new ChatMessageItem.WebpageMsg("quanquan://classTableShare?shareID=10004&calendarID=105", "课程分享",
				"这是我分享给您的课表！点击即可导入", ""));
		c.setStatus(3);
		c.setTime(new Date());
		new ChatMessageManager(app).createChatMessage(c);

		card.findViewById(R.id.AddfriendText).performClick();
		ChatActivity chat = open(ChatActivity.class, next(card));
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.charmessage_list)).getRefreshableView();
		shownView(list, R.id.layout_sharecontent).performClick();
		waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
		ClassImportListActivity courses = open(ClassImportListActivity.class, next(chat));
		String screen = shown(courses);
		assertTrue(screen, screen.contains("数据结构\n  [TextView] 王建国\n") && screen.contains("大学英语\n")
				&& screen.contains("操作系统\n  [TextView] 刘明\n"));
	}

	@Test
	public void myCirclesListTheServersCirclesAndOpenTheirChat() throws Exception {
		final GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		waitFor(() -> shown(groups).contains("周末羽毛球(3人)"));
		String screen = shown(groups);
		assertTrue(screen, screen.contains("我的群组\n  [TextView] 周末羽毛球(3人)\n"));
		assertTrue(screen, screen.contains("课程圈子\n  [TextView] 数据结构课程圈(3人)\n"));

		ExpandableListView circles = (ExpandableListView) groups.findViewById(R.id.expanListView);
		int at = circles.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		circles.performItemClick(circles.getChildAt(at - circles.getFirstVisiblePosition()), at, 0);
		Intent toChat = next(groups);
		assertTrue(toChat.getData().getQueryParameter(ChatActivity.CHAT_ID).startsWith("1@broadcast."));
		// the chat is opened by its quanquan://chat link, which the manifest routes to ChatActivity
		assertEquals(ChatActivity.class.getName(),
				app.getPackageManager().resolveActivity(toChat, 0).activityInfo.name);
		ChatActivity chat = open(ChatActivity.class, toChat.setClass(app, ChatActivity.class));
		assertFalse(chat.isFinishing());
		assertTrue(chat.findViewById(R.id.et_sendmessage).isShown());
	}

	@Test
	public void aCircleChatOpensTheCirclesDetails() throws Exception {
		// a circle's chat as its entry in the message list opens it
		Intent link = new Intent("lorrilix", Uri.parse("quanquan://chat?friendid=1" + XMPPConnectionManager.MULTI_DOMAIN));
		final ChatActivity chat = open(ChatActivity.class, link.setClass(app, ChatActivity.class));
		final View details = chat.findViewById(R.id.title_bt_add);
		// the circle is fetched before its details can be opened
		waitFor(() -> details.hasOnClickListeners());
		details.performClick();

		final CircleDetailActivity detail = open(CircleDetailActivity.class, next(chat));
		waitFor(() -> shown(detail).contains("晨晨"));
		String screen = shown(detail);
		assertTrue(screen, screen.startsWith("  [TextView] 圈子详情\n  [TextView] 圈名：周末羽毛球\n  [TextView] 公告： 每周六下午三点体育馆见\n"));
		// zhangsan has not muted the circle; its members by their nicknames
		assertTrue(screen, screen.contains("[ToggleButton] 未屏蔽\n  [TextView] 小张\n  [TextView] 李老师\n  [TextView] 晨晨\n"));
	}

	@Test
	public void forwardingAMessageOffersMyContactsThenMyCircles() throws Exception {
		UserInforActivityNew card = cardOf("陈晨");
		sent("text", new ChatMessageItem.TextMsg("课程设计第十周提交", ""), System.currentTimeMillis());
		card.findViewById(R.id.AddfriendText).performClick();
		ChatActivity chat = open(ChatActivity.class, next(card));
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.charmessage_list)).getRefreshableView();
		shownView(list, R.id.tv_chatcontent).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		final ChatMessageToOtherActivity forward = open(ChatMessageToOtherActivity.class, next(chat));
		waitFor(() -> shown(forward).contains("李四"));
		assertTrue(shown(forward).contains("陈晨"));

		forward.findViewById(R.id.contactsListView).findViewWithTag("tag_circle").performClick();
		IntentForResult toCircles = shadowOf(forward).getNextStartedActivityForResult();
		// the message to forward is handed on to the circle list
		ChatMessageItem message = toCircles.intent.getParcelableExtra("ChatMessage");
		assertEquals("课程设计第十周提交", ((ChatMessageItem.TextMsg) message.getMsg()).getContent());
		final ShareGroupActivity share = open(ShareGroupActivity.class, toCircles.intent);
		waitFor(() -> shown(share).contains("数据结构课程圈"));
		assertTrue(shown(share).contains("周末羽毛球"));
		// forwarded to a circle, the picker closes with the circle list
		ExpandableListView circles = (ExpandableListView) share.findViewById(R.id.expanListView);
		int at = circles.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		circles.performItemClick(circles.getChildAt(at), at, 0);
		ChatMessagingTest.confirm();
		assertTrue(share.isFinishing());
		shadowOf(forward).receiveResult(toCircles.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		assertTrue(forward.isFinishing());
	}
}
