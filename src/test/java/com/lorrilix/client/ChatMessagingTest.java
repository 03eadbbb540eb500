package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPConnectionService;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.DESEncrypt;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

	/** Another user's client: logs in to the campus server, then to the chat server with the token. */
	XMPPTCPConnection peer(String account) throws Exception {
		String form = "if=Login&sc_id=&vercode=&username=" + account + "&password="
				+ URLEncoder.encode(DESEncrypt.MD5encryptOnce("123456"), "UTF-8");
		HttpURLConnection http = (HttpURLConnection) new URL(rule.server.baseUrl() + "/").openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		String reply;
		try (InputStream in = http.getInputStream()) {
			reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JSONObject user = new JSONObject(reply).getJSONObject("data");
		peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName(ChatXmppRule.DOMAIN)
				.setHost(XMPPConnectionManager.SERVER_HOST).setPort(XMPPConnectionManager.SERVER_PORT)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
		peer.addAsyncStanzaListener(stanza -> received.add((Message) stanza), MessageTypeFilter.CHAT);
		peer.connect();
		peer.login(user.getString("userID"), user.getString("token"));
		return peer;
	}

	Message nextMessage() throws InterruptedException {
		Message message = received.poll(20, TimeUnit.SECONDS);
		assertTrue("no message came", message != null);
		return message;
	}

	@Test
	public void theChatServiceLogsInAsTheUserAndTellsTheMessageList() throws Exception {
		connect("zhangsan");
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(XMPPConnectionManager.getInstance().getConnection().getUser().startsWith("10001" + XMPPConnectionManager.SINGLE_DOMAIN));
		int last = -1;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.quanquan.XMPP_Connection".equals(sent.getAction())) {
				last = sent.getIntExtra("msg", -1);
			}
		}
		assertEquals(1, last);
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
	public void aMessageFromAnotherUserShowsInTheOpenChatAndCountsInTheMessageList() throws Exception {
		connect("zhangsan");
		peer("chenchen");
		final ChatActivity chat = chatWith("10004" + XMPPConnectionManager.SINGLE_DOMAIN);
		String chatID = "10001" + XMPPConnectionManager.SINGLE_DOMAIN;
		for (String text : new String[] { "在吗？", "周六打球" }) {
			Message message = new Message(chatID, Message.Type.chat);
			message.setBody(new JSONObject().put("type", "plain").put("content", text).put("sendTime", "2026-10-10 10:00:00").toString());
			peer.sendStanza(message);
		}
		waitFor(() -> AppStartTest.shown(chat).contains("周六打球"));
		assertTrue(AppStartTest.shown(chat).contains("在吗？"));
		InformationItem entry = new InformationManager(chat)
				.findInformation("quanquan://chat?friendid=10004" + XMPPConnectionManager.SINGLE_DOMAIN);
		assertEquals("周六打球", entry.getMessage());
		assertEquals(2, entry.getStatus());
	}
}
