package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPConnectionService;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.DESEncrypt;
import com.lorrilix.client3_0.AffairPushListActivity;
import com.lorrilix.client3_0.ChatMessageToOtherActivity;
import com.lorrilix.client3_0.ShareGroupActivity;
import com.lorrilix.client3_0.notice.NoticeListActivity;
import com.lorrilix.view.RecordLoader;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Chat over the real chat server (prosody, ChatXmppRule): the chat service started at login, and
 * messages between the app and another user's client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagingTest {

	@Rule
	public ServerRule rule = new ServerRule();
	@Rule
	public ChatXmppRule xmpp = new ChatXmppRule();

	private XMPPTCPConnection peer;
	final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

	@After
	public void closePeer() {
		if (peer != null) {
			peer.disconnect();
		}
	}

	/** Logs the app in as this sample user and starts the chat service as the login does. */
	static void connect(String account) throws Exception {
		ChatScreensTest.logIn(account);
		Robolectric.buildService(XMPPConnectionService.class).create();
		waitFor(() -> XMPPConnectionManager.getInstance().isOnline());
	}

	/** A form posted to the campus server as another user's client posts it; the reply's JSON. */
	JSONObject post(String path, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(rule.server.baseUrl() + path).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Another user's client: logs in to the campus server, then to the chat server with the token. */
	JSONObject peer(String account) throws Exception {
		JSONObject user = post("/", "if=Login&sc_id=&vercode=&username=" + account + "&password="
				+ DESEncrypt.MD5encryptOnce("123456")).getJSONObject("data");
		peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName(ChatXmppRule.DOMAIN)
				.setHost(XMPPConnectionManager.SERVER_HOST).setPort(XMPPConnectionManager.SERVER_PORT)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
		peer.addAsyncStanzaListener(stanza -> received.add((Message) stanza), MessageTypeFilter.CHAT);
		peer.connect();
		peer.login(user.getString("userID"), user.getString("token"));
		return user;
	}

	Message nextMessage() throws InterruptedException {
		Message message = received.poll(20, TimeUnit.SECONDS);
		assertTrue("no message came", message != null);
		return message;
	}

	@Test
	public void theChatServiceLogsInAsTheUserAndTellsTheMessageList() throws Exception {
		connect("zhangsan");
		final Application app = RuntimeEnvironment.getApplication();
		assertTrue(XMPPConnectionManager.getInstance().getConnection().getUser().startsWith("10001" + XMPPConnectionManager.SINGLE_DOMAIN));
		// the message list's banner follows the last state told: 1, online
		waitFor(() -> {
			int last = -1;
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				last = "com.quanquan.XMPP_Connection".equals(sent.getAction()) ? sent.getIntExtra("msg", -1) : last;
			}
			return last == 1;
		});
	}

	/** The chat with 10004 as the message list opens it, by its link. */
	static ChatActivity chatWith(String chatID) {
		Intent link = new Intent("lorrilix", Uri.parse("quanquan://chat?friendid=" + chatID));
		return ChatScreensTest.open(ChatActivity.class, link.setClass(RuntimeEnvironment.getApplication(), ChatActivity.class));
	}

	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.ebtn_send).performClick();
	}

	@Test
	public void aTypedTextGoesToTheOtherUsersClientAndStaysInTheChat() throws Exception {
		connect("zhangsan");
		peer("chenchen");
		ChatActivity chat = chatWith("10004" + XMPPConnectionManager.SINGLE_DOMAIN);
		send(chat, "");
		assertEquals(chat.getString(R.string.empty), ShadowToast.getTextOfLatestToast());

		send(chat, "明天下午图书馆见");
		Message message = nextMessage();
		assertTrue(message.getFrom(), message.getFrom().startsWith("10001" + XMPPConnectionManager.SINGLE_DOMAIN));
		JSONObject body = new JSONObject(message.getBody());
		assertEquals("plain", body.getString("type"));
		assertEquals("明天下午图书馆见", body.getString("content"));
		assertTrue(AppStartTest.shown(chat).contains("明天下午图书馆见"));
		List<ChatMessageItem> stored = new ChatMessageManager(chat).ChatMessageByChatID(0L,
				"10004" + XMPPConnectionManager.SINGLE_DOMAIN, 0);
		assertEquals(3, stored.get(0).getStatus());
	}

	@Test
	public void aChatOpenedBeforeTheChatServiceIsOnlineSendsOnceItIs() throws Exception {
		ChatScreensTest.logIn("zhangsan");
		ChatActivity chat = chatWith("10004" + XMPPConnectionManager.SINGLE_DOMAIN);
		Robolectric.buildService(XMPPConnectionService.class).create();
		waitFor(() -> XMPPConnectionManager.getInstance().isOnline());
		peer("chenchen");
		send(chat, "我上线了");
		assertEquals("我上线了", new JSONObject(nextMessage().getBody()).getString("content"));
	}

	@Test
	public void aMessageFromAnotherUserShowsInTheOpenChatAndCountsInTheMessageList() throws Exception {
		connect("zhangsan");
		peer("chenchen");
		final ChatActivity chat = chatWith("10004" + XMPPConnectionManager.SINGLE_DOMAIN);
		String chatID = "10001" + XMPPConnectionManager.SINGLE_DOMAIN;
		final InformationManager list = new InformationManager(chat);
		final String entry = "quanquan://chat?friendid=10004" + XMPPConnectionManager.SINGLE_DOMAIN;
		say(chatID, "在吗？");
		waitFor(() -> AppStartTest.shown(chat).contains("在吗？") && list.findInformation(entry) != null);
		say(chatID, "周六打球");
		waitFor(() -> AppStartTest.shown(chat).contains("周六打球") && list.findInformation(entry).getStatus() == 2);
		assertEquals("周六打球", list.findInformation(entry).getMessage());
	}

	/** The file message the peer gets next: its content {mimetype, key}. */
	JSONObject nextFile() throws Exception {
		JSONObject body = new JSONObject(nextMessage().getBody());
		assertEquals("file", body.getString("type"));
		return body.getJSONObject("content");
	}

	@Test
	public void aPhotoAndAVoiceClipGoThroughTheUploadAndComeBackPlayable() throws Exception {
		connect("zhangsan");
		peer("chenchen");
		final ChatActivity chat = chatWith("10004" + XMPPConnectionManager.SINGLE_DOMAIN);

		// a photo from the album
		File photoFile = new File(chat.getFilesDir(), "game.jpg");
		Files.write(photoFile.toPath(), "a photo of the game".getBytes(StandardCharsets.UTF_8));
		// the album's provider answers its one photo's path (_data) as the third column
		ContactsJobsTest.PhoneBook.rows = new Object[][] { { "", "", photoFile.getPath() } };
		Robolectric.setupContentProvider(ContactsJobsTest.PhoneBook.class, "media");
		chat.findViewById(R.id.btn_more).performClick();
		PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.album));
		Intent pick = shadowOf(chat).getNextStartedActivity();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		JSONObject photo = nextFile();
		assertEquals("image/jpg", photo.getString("mimetype"));
		assertArrayEquals(Files.readAllBytes(photoFile.toPath()), rule.server.storedFile(photo.getString("key")));

		// a voice clip of one second (50 AMR frames), held down and let go
		chat.findViewById(R.id.btn_record).performClick();
		View record = chat.findViewById(R.id.btn_rcd);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		File[] clips = chat.cacheDir.listFiles((dir, name) -> name.endsWith(".amr"));
		ByteArrayOutputStream amr = new ByteArrayOutputStream();
		amr.write("#!AMR\n".getBytes(StandardCharsets.UTF_8));
		for (int frame = 0; frame < 50; frame++) {
			amr.write(0x3c);
			amr.write(new byte[31]);
		}
		Files.write(clips[0].toPath(), amr.toByteArray());
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		JSONObject voice = nextFile();
		assertEquals("audio/x-pn-realaudio", voice.getString("mimetype"));

		// the other user sends both back: the chat downloads them, shows them and plays the clip
		for (JSONObject file : new JSONObject[] { photo, voice }) {
			Message message = new Message("10001" + XMPPConnectionManager.SINGLE_DOMAIN, Message.Type.chat);
			message.setBody(new JSONObject().put("type", "file").put("content", file).put("sendTime", "2026-10-10 10:00:00").toString());
			peer.sendStanza(message);
		}
		final ListView list = ((PullToRefreshListView) chat.findViewById(R.id.charmessage_list)).getRefreshableView();
		waitFor(() -> list.getCount() == 4);
		ChatAdapter adapter = (ChatAdapter) list.getAdapter();
		View photoRow = null;
		View clipRow = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			View left = adapter.getView(i, null, list).findViewById(R.id.message_left);
			if (left.getVisibility() == View.VISIBLE) {
				TextView text = (TextView) left.findViewById(R.id.tv_chatcontent);
				if (text.getVisibility() == View.VISIBLE) {
					clipRow = left;
				} else {
					photoRow = left;
				}
			}
		}
		assertEquals(View.VISIBLE, photoRow.findViewById(R.id.iv_chatcontent).getVisibility());
		TextView clip = (TextView) clipRow.findViewById(R.id.tv_chatcontent);
		assertEquals("1s", clip.getText().toString());
		File played = new RecordLoader(chat).getFileName(rule.server.baseUrl() + "/" + voice.getString("key"));
		assertArrayEquals(amr.toByteArray(), Files.readAllBytes(played.toPath()));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		clip.performClick();
		Field player = ChatAdapter.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) player.get(adapter)).getState());
	}

	/** The peer's plain text message, to a user or a circle. */
	void say(String to, String text) throws Exception {
		Message message = new Message(to, Message.Type.chat);
		message.setBody(new JSONObject().put("type", "plain").put("content", text).put("sendTime", "2026-10-10 10:00:00").toString());
		peer.sendStanza(message);
	}

	/** Says yes to the dialog shown. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The circle's entry in my circles, tapped. */
	static Intent tapCircle(final GroupListActivity groups, String name) throws Exception {
		waitFor(() -> AppStartTest.shown(groups).contains(name));
		ExpandableListView circles = (ExpandableListView) groups.findViewById(R.id.expanListView);
		for (int at = 0; at < circles.getChildCount(); at++) {
			View row = circles.getChildAt(at);
			if (AppStartTest.texts(row).contains(name)) {
				circles.performItemClick(row, at + circles.getFirstVisiblePosition(), 0);
			}
		}
		return shadowOf(groups).getNextStartedActivity();
	}

	@Test
	public void aCircleMessageReachesTheOtherMembersWithItsSender() throws Exception {
		connect("zhangsan");
		peer("chenchen");
		GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		Intent link = tapCircle(groups, "周末羽毛球(3人)");
		final ChatActivity chat = ChatScreensTest.open(ChatActivity.class, link.setClass(groups, ChatActivity.class));
		send(chat, "周六三点，老地方");
		Message message = nextMessage();
		assertEquals("1" + XMPPConnectionManager.MULTI_DOMAIN, message.getFrom());
		assertEquals("10001", ((JivePropertiesExtension) message.getExtension(JivePropertiesExtension.NAMESPACE)).getProperty("sender"));
		assertEquals("周六三点，老地方", new JSONObject(message.getBody()).getString("content"));

		say("1" + XMPPConnectionManager.MULTI_DOMAIN, "收到，带球拍");
		waitFor(() -> AppStartTest.shown(chat).contains("晨晨\n  [TextView] 收到，带球拍"));
		chat.findViewById(R.id.title_bt_back).performClick();
		assertTrue(chat.isFinishing());
	}

	@Test
	public void aLinkIsSharedAndAMessageForwardedToACircleAndToAFriend() throws Exception {
		connect("zhangsan");
		peer("chenchen");
		Intent share = new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class).putExtra("share", true)
				.putExtra("title", "校运动会").putExtra("summary", "报名截止周五").putExtra("thumb_url", "")
				.putExtra("url", rule.server.baseUrl() + "/sports.html");
		GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class, share).setup().get();
		tapCircle(groups, "数据结构课程圈(3人)");
		assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
		JSONObject page = new JSONObject(nextMessage().getBody());
		assertEquals("webpage", page.getString("type"));
		assertTrue(page.toString(), page.toString().contains("/sports.html"));

		ChatMessageItem text = new ChatMessageItem();
		text.setType("text");
		text.setMsg(new ChatMessageItem.TextMsg("第十周交课程设计", ""));
		Intent toCircles = new Intent(RuntimeEnvironment.getApplication(), ShareGroupActivity.class).putExtra("ChatMessage", text);
		final ShareGroupActivity circles = Robolectric.buildActivity(ShareGroupActivity.class, toCircles).setup().get();
		waitFor(() -> AppStartTest.shown(circles).contains("数据结构课程圈"));
		ExpandableListView list = (ExpandableListView) circles.findViewById(R.id.expanListView);
		int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		list.performItemClick(list.getChildAt(at), at, 0);
		confirm();
		assertEquals("10001", ((JivePropertiesExtension) nextMessage().getExtension(JivePropertiesExtension.NAMESPACE)).getProperty("sender"));

		final ChatMessageToOtherActivity forward = Robolectric.buildActivity(ChatMessageToOtherActivity.class,
				new Intent(circles, ChatMessageToOtherActivity.class).putExtra("ChatMessage", text)).setup().get();
		waitFor(() -> AppStartTest.shown(forward).contains("陈晨"));
		ListView contacts = (ListView) forward.findViewById(R.id.contactsListView);
		for (int i = 0; i < contacts.getCount(); i++) {
			Object row = contacts.getItemAtPosition(i);
			if (row instanceof ContactsItem && "陈晨".equals(((ContactsItem) row).getName())) {
				shadowOf(contacts).performItemClick(i);
			}
		}
		confirm();
		assertEquals("转发成功！", ShadowToast.getTextOfLatestToast());
		Message forwarded = nextMessage();
		assertTrue(forwarded.getFrom().startsWith("10001" + XMPPConnectionManager.SINGLE_DOMAIN));
		assertEquals("第十周交课程设计", new JSONObject(forwarded.getBody()).getString("content"));
	}

	@Test
	public void aPushFromTheServerRenamesTheCircleAndItsEntry() throws Exception {
		connect("zhangsan");
		CircleManager circles = new CircleManager(RuntimeEnvironment.getApplication());
		circles.syncCircleInfor("2");
		JSONObject owner = peer("chenchen");
		JSONObject rename = new JSONObject().put("method", "updatecircleinfor").put("data", new JSONObject()
				.put("User_ID", owner.getString("userID")).put("token", owner.getString("token")).put("Circle_ID", "2")
				.put("Circle_Name", "数据结构答疑"));
		assertEquals(0, post("/friendship/APIFriend.ashx", "reqData=" + URLEncoder.encode(rename.toString(), "UTF-8")).getInt("Code"));
		waitFor(() -> "数据结构答疑".equals(circles.getCircleByID("2").getName()));
	}

	@Test
	public void aLoginElsewhereLogsTheAppOut() throws Exception {
		connect("zhangsan");
		peer("zhangsan");
		final Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> !new UserInforData(app).isIsreg());
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(app.getString(R.string.xmpp_repeat_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Taps the entry of the message list showing this text; the screen it asks for. */
	static Intent tap(TabMainActivity main, String text) {
		ListView list = MainScreenMessagesTest.rows(main);
		int row = MainScreenMessagesTest.row(list, text);
		list.performItemClick(list.getChildAt(row), row, 0);
		return ChatScreensTest.next(main);
	}

	@Test
	public void anotherUsersFriendRequestNoticeAndLeaveApprovalArePushedToTheMessages() throws Exception {
		connect("zhangsan");
		JSONObject liu = peer("liuyang");
		String lisi = post("/", "if=Login&sc_id=&vercode=&username=lisi&password="
				+ DESEncrypt.MD5encryptOnce("123456")).getJSONObject("data").getString("token");
		JSONObject ask = new JSONObject().put("method", "AddFriend").put("data",
				new JSONObject().put("User1_ID", "10005").put("User2_ID", "10001").put("token", liu.getString("token")));
		post("/friendship/APIFriend.ashx", "reqData=" + URLEncoder.encode(ask.toString(), "UTF-8"));
		post("/", "if=SendPush&userids=10001&type=1&needreply=1&title=运动会通知&content=周六八点操场集合&token=" + lisi);
		post("/", "if=ApprovalLeave&userid=10002&ha_id=2&prov_type=0&prov_value=1&token=" + lisi);
		final InformationManager infos = new InformationManager(RuntimeEnvironment.getApplication());
		waitFor(() -> infos.findInformationBySRC(7) != null && infos.findInformationBySRC(3) != null
				&& infos.findInformationBySRC(24) != null);
		TabMainActivity main = MainScreenTabsTest.open(null);
		String shown = AppStartTest.shown(main).replaceAll("  \\[TextView\\] \\d\\d:\\d\\d\n", "");
		assertTrue(shown, shown.contains("[BadgeView] 1\n  [TextView] 好友请求\n  [TextView] 刘洋请求加你为好友\n"));
		assertTrue(shown, shown.contains("[BadgeView] 1\n  [TextView] 运动会通知\n  [TextView] 周六八点操场集合\n"
				+ "  [TextView] 待回复\n"));
		assertTrue(shown, shown.contains("[BadgeView] 1\n  [TextView] 请假\n  [TextView] 李四批准了你的请假\n"));

		// the request opens the verify list, where the accepting answer goes back to the asker
		Intent toVerify = tap(main, "刘洋请求加你为好友");
		assertEquals(ContactVerifyActivity.class.getName(),
				main.getPackageManager().resolveActivity(toVerify, 0).activityInfo.name);
		final ContactVerifyActivity verify = ChatScreensTest.open(ContactVerifyActivity.class,
				toVerify.setClass(main, ContactVerifyActivity.class));
		waitFor(() -> AppStartTest.shown(verify).contains("[TextView] 刘洋\n"));
		ContactsJobsTest.click(verify, "同意");
		JSONObject answer = new JSONObject(nextMessage().getBody());
		assertEquals(7, answer.getInt("src"));
		assertEquals("quanquan://answerfriend?UserId=10001",
				new JSONObject(answer.getJSONObject("msg").getString("e")).getString("url"));

		final NoticeListActivity notices = ChatScreensTest.open(NoticeListActivity.class, tap(main, "周六八点操场集合"));
		waitFor(() -> AppStartTest.shown(notices).contains("运动会通知"));
		AffairPushListActivity affairs = ChatScreensTest.open(AffairPushListActivity.class, tap(main, "李四批准了你的请假"));
		assertTrue(AppStartTest.shown(affairs).contains("李四批准了你的请假\n  [TextView] 校内请假 · 校运动会志愿者培训\n"));
		shadowOf((ListView) affairs.findViewById(R.id.listView)).performItemClick(0);
		assertEquals("2", ChatScreensTest.next(affairs).getStringExtra("ha_id"));
	}
}
