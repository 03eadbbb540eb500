/*
 * Runs as an Android background service that logs the stored user into an XMPP server, listens for
 * incoming chat messages, and turns them into local database rows and app-wide broadcasts.
 * onCreate starts a worker thread that connects and logs in through the shared
 * XMPPConnectionManager instance. After a successful login, getUnlineMessage registers
 * RecvMsgferListener, whose per-chat listener passes each message to handlemessage. Messages whose
 * sender local part starts with "pushadministrator" go to dealNotify, which parses a JSON push
 * envelope and updates contacts, circles, red-dot preferences and information rows; all other
 * messages go to dealChat, which stores text, webpage or media chat messages. Connection state is
 * broadcast on one action with an int extra: 1 means online, 2 offline and 3 logging in.
 */
package com.lorrilix.client.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Xml;
import android.widget.Toast;

import com.lorrilix.client.IndexActivity;
import com.lorrilix.client.LoginActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.database.AddContactsManager;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.Circle;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.database.PushDataManager;
import com.lorrilix.client.preferences.ApplicationExtraPreferences;
import com.lorrilix.client.preferences.ApplicationHidePreferences;
import com.lorrilix.client.preferences.GuidePreferences;
import com.lorrilix.client.preferences.PreferencesUtil;
import com.lorrilix.client.preferences.ReRegistrerPreferences;
import com.lorrilix.client.utils.MyLog;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client3_0.data.PushDataItem;
import com.lorrilix.client3_0.data.RedDotManager;
import com.lorrilix.client3_0.data.RoleTypeListData;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The lint suppression covers the SimpleDateFormat instances built without a Locale: the shared df
 * field and the formatter created inside dealNotify.
 */
@SuppressLint("SimpleDateFormat")
public class XMPPConnectionService extends Service{
	/**
	 * Shared connection manager, taken from XMPPConnectionManager.getInstance() only when the
	 * stored user is registered, and null otherwise. Its connection, chatManager and status fields
	 * are read and written directly by this class.
	 */
	XMPPConnectionManager XMPPconnect;
	DownLoadFileFromQiNiu qiniu;
	/**
	 * Assigned in onCreate only for registered users, on the main thread just after the login
	 * thread is started. dealChat uses it to insert each incoming chat message and takes the
	 * returned row id.
	 */
	private ChatMessageManager MSGManager;
	/**
	 * A single listener instance is kept so getUnlineMessage can check the chat manager's listener
	 * list for it before adding it.
	 */
	RecvMsgferListener mRecvMsgferListener = new RecvMsgferListener();
	
	private static final String TAG = "MessageService";
	/**
	 * The pattern gives a two-digit year, month, day, then a 24-hour hour and minute, separated by
	 * slashes, a space and a colon.
	 */
	public static SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm");
	
	/**
	 * Returning null means clients cannot bind to this service; it works only as a started
	 * service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		System.out.println("The on destroy");
		// XMPPconnect is null when onCreate found the user unregistered, so no close is attempted
		// in that case.
		if(XMPPconnect != null){
			XMPPconnect.closeConnection();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// User is reloaded from stored data each time the service is created; the login thread,
		// the conflict handler and switchRoleForAuth all work on this instance.
		User = new UserInforData(XMPPConnectionService.this);
		// For an unregistered user nothing is started: no connection, no MSGManager and no
		// broadcasts, so the service stays idle.
		if(User.isIsreg()){			
			// State 3 is announced before any network work so receivers can show a logging-in
			// state.
			notifylogining();
			XMPPconnect = XMPPConnectionManager.getInstance();
			// Connecting and logging in do network I/O, so they run on a new thread instead of the
			// main thread that calls onCreate.
			new Thread(new Runnable(){
				@Override
				public void run() {
					// When the manager already reports online, the whole connect and login
					// sequence is skipped, including listener registration.
					if(XMPPconnect.isOnline() == false){
						XMPPconnect.initXMPP();
						// mConnectionListener is handed over at connect time so close and error
						// events reach this service.
						if(XMPPconnect.connectXMPP(mConnectionListener) == true){
							// Code 0 means the login succeeded and 401 is treated as an expired
							// token; every non-zero code ends with an offline broadcast.
							int code = XMPPconnect.loginXMPP(User.getUserID(), User.getUsertoken());
							System.out.println("The login code is: " + code);
							if(code == 0){
								notifyOnline(); 
								// The chat listener is registered only after a successful login.
								getUnlineMessage();
							}else{
								if(code == 401){
									// Toast and startActivity must run on the main thread, so they
									// are posted to a handler bound to the main looper.
									Handler handlerThree=new Handler(Looper.getMainLooper()); 
									handlerThree.post(new Runnable(){ 
									@Override
										public void run() { 
									// 此处为UI界面 
										Toast.makeText(XMPPConnectionService.this, "您的登录状态失效，请重新登录！", Toast.LENGTH_LONG).show();
										// A fresh UserInforData is loaded and saved with isreg
										// false, so the next onCreate skips connecting entirely.
										UserInforData userInforData = new UserInforData(XMPPConnectionService.this);
										userInforData.setIsreg(false);
										userInforData.SaveUserData();
										//跳回登录界面
										Intent intent = new Intent(XMPPConnectionService.this, IndexActivity.class);
										// CLEAR_TOP, plus CLEAR_TASK on API 11 and later where
										// that flag exists, empties the back stack. NEW_TASK is
										// required because the activity is started from a service
										// context.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){  
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);  
										}   
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}});
								}
								// This is reached for 401 and for every other non-zero login code.
								notifyOffline(); 
							}
						}else{
							// A failed connect stops the service, and onDestroy then calls
							// closeConnection on the manager.
							stopSelf();
						}
					}
				}
			}).start();
			// Created after the thread is started, so it runs in parallel with the connect
			// attempt.
			MSGManager = new ChatMessageManager(this);
		}
	}

	UserInforData User;
	/**
	 * The connected and authenticated callbacks do nothing. The other callbacks log, broadcast
	 * state, and choose between logging off and reconnecting.
	 */
	ConnectionListener mConnectionListener = new ConnectionListener() {
		@Override
		public void connected(XMPPConnection connection) {
			
		}
		@Override
		public void authenticated(XMPPConnection connection, boolean resumed) {
			
		}
		//断开连接，相当于退出登陆
		public void connectionClosed() {
			// A normal close is treated as a logout: offline is announced and the service stops
			// itself.
			notifyOffline();
			stopSelf();
			MyLog.log("The xmpp connection closed");
		}
		//外部连接状态失败 
		public void connectionClosedOnError(Exception e) {
			MyLog.log("The xmpp connection closed on error " + e.getMessage());
			// Offline is announced and status is set to CONNECT_ERROR before the message text
			// picks the next step. A message containing neither "conflict" nor "Connection timed
			// out" leaves the connection as it is.
			notifyOffline();
			XMPPconnect.status = XMPPConnectionManager.CONNECT_ERROR;
			// "conflict" is the XMPP stream error raised when another login takes over the same
			// session, so this session is ended and the user is logged off.
			if(e.getMessage().contains("conflict")){
				// 此处为UI界面: on the main thread, not the connection's reader thread
				new Handler(Looper.getMainLooper()).post(new Runnable(){
				@Override
				public void run() {
				// A dialog built on a Service context has no window token, so show() may throw.
				// The catch falls back to a Toast with the same text.
				AlertDialog.Builder builder = new AlertDialog.Builder(XMPPConnectionService.this);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.xmpp_repeat_msg));
				try {
					builder.show();
				} catch (RuntimeException ex) {
					Toast.makeText(XMPPConnectionService.this, getString(R.string.xmpp_repeat_msg), Toast.LENGTH_LONG).show();
				}
				// Closing the connection and clearing isreg happen after the notice, so the next
				// onCreate will not reconnect. LoginActivity needs NEW_TASK because it is started
				// from a service.
				XMPPconnect.closeConnection();
				User.setIsreg(false);
				User.logoff();
				User.SaveUserData();
				Intent intent = new Intent(XMPPConnectionService.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				}});
			}else if(e.getMessage().contains("Connection timed out")){
				// A socket that still reports connected is dropped first, so the reconnection
				// thread starts from a closed connection.
				if(XMPPconnect.getConnection() != null && XMPPconnect.getConnection().isConnected())
					XMPPconnect.getConnection().disconnect();
				XMPPconnect.startReconnectionThread();
			}
		}

		// The reconnect callbacks only log, except a successful reconnect, which also announces
		// state 1.
		public void reconnectingIn(int seconds) {
			MyLog.log("The xmpp reconnecting");
		}

		public void reconnectionFailed(Exception e) {
			MyLog.log("The xmpp reconnection failed");
		}
		
		public void reconnectionSuccessful() {
			MyLog.log("The xmpp reconnection successful");
			notifyOnline();
		}
	}; 
	
	/**
	 * Only registers mRecvMsgferListener on the manager's chat manager while the connection is up;
	 * it fetches nothing itself, so whatever the server sends afterwards arrives through that
	 * listener. An IllegalStateException from the chat manager is printed and the method continues
	 * to its final log.
	 */
	public void getUnlineMessage(){
		MyLog.log("The xmpp get unline start");
		if(XMPPconnect.connection != null && XMPPconnect.connection.isConnected()){
			try {
				if(XMPPconnect.connection == null || !XMPPconnect.connection.isConnected())
					return;
				// The contains check stops the same listener from being added twice, which would
				// attach two message listeners per chat and handle each message twice.
				if(XMPPconnect.chatManager.getChatListeners().contains(mRecvMsgferListener) == false)
					XMPPconnect.chatManager.addChatListener(mRecvMsgferListener);
				if(XMPPconnect.connection == null)
					return;
				if(!XMPPconnect.connection.isConnected())
					return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			MyLog.log("The xmpp get unline done");
		}
	}
	
	//广播xmpp的连接状态
	private void notifyOnline(){
		// All three state broadcasts share this action and differ only in the int extra msg:
		// notifyOnline sends 1, notifyOffline 2 and notifylogining 3.
		Intent intent = new Intent();
		intent.setAction("com.quanquan.XMPP_Connection");
		intent.putExtra("msg", 1);
		sendBroadcast(intent);
	}
	
	private void notifyOffline(){
		Intent intent = new Intent();
		intent.setAction("com.quanquan.XMPP_Connection");
		intent.putExtra("msg", 2);
		sendBroadcast(intent);
	}
	
	private void notifylogining(){
		Intent intent = new Intent();
		intent.setAction("com.quanquan.XMPP_Connection");
		intent.putExtra("msg", 3);
		sendBroadcast(intent);
	}

	/**
	 * Sends a boolean msg of false on the offline-info action; startgetOfflineInfor sends true on
	 * the same action.
	 */
	private void stopgetOfflineInfor(){
		Intent intent = new Intent();
		intent.setAction("com.quanquan.getOfflineInfor");
		intent.putExtra("msg", false);
		sendBroadcast(intent);
	}
	private void startgetOfflineInfor(){
		Intent intent = new Intent();
		intent.setAction("com.quanquan.getOfflineInfor");
		intent.putExtra("msg", true);
		sendBroadcast(intent);
	}
	
	/**
	 * Attaches a new message listener to every chat the chat manager creates, whether local or
	 * remote, so each message in that chat reaches handlemessage.
	 */
	public class RecvMsgferListener implements ChatManagerListener {
		@Override
		public void chatCreated(Chat chat,final boolean createdLocally) {
			chat.addMessageListener(new ChatMessageListener() {
				@Override
				public void processMessage(Chat chat, Message message) {
					handlemessage(message);
				}
			});
		}

	}
	
	/**
	 * Routing uses only the local part of the sender JID, the text before '@'. For example, a
	 * sender whose local part begins with pushadministrator goes to dealNotify, and every other
	 * sender goes to dealChat.
	 */
	private void handlemessage(Message message){
		System.out.println("The message is: " + message.toString());
		if (message.getFrom().split("@")[0].startsWith("pushadministrator") == true){
			dealNotify(message);
		}else{
			dealChat(message);
		}
	}
	/**
	 * Stays true for about two seconds after a vibration so that a burst of messages produces a
	 * single buzz.
	 */
	boolean isVibrating = false;
	/**
	 * Does nothing when the vibration setting is off. Otherwise it vibrates for 200 ms and starts
	 * a thread that clears isVibrating after 2000 ms; calls inside that window are skipped.
	 * Example: messages at 0 s, 1 s and 2.5 s give buzzes at 0 s and 2.5 s only.
	 */
	private void vibrate(){
		SettingData settingData = new SettingData(this);
		if (settingData.isVibrationOn() == false) {
			return;
		}
		Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		if(isVibrating == false){
			isVibrating = true;
			vib.vibrate(200);
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				   isVibrating = false;
				}
			}).start();
		}
	}
	
	/**
	 * Builds a ChatMessageItem from the JSON body and stores it through MSGManager. Plain and
	 * webpage messages are broadcast at once; media messages are passed to DownLoadFileFromQiNiu.
	 * Any exception is printed and the message is dropped.
	 */
	private void dealChat(Message message) {
		String json = message.getBody();
		String from = message.getFrom();
		// The sender's local part is the partner's id in one-to-one chats and the circle id in
		// group chats. For example, a from of 42@host/res gives 42.
		String fromID = from.split("@")[0];
		System.out.println("The message chat from id: " + fromID);

		try {
			// Vibration happens before parsing, so a body that fails to parse still causes a buzz.
			vibrate();
			ChatMessageItem msgItem = new ChatMessageItem();
			JSONObject oj = new JSONObject(json);
			msgItem.setTime(oj.optString("sendTime"));
			// The sender's domain decides the chat kind. A from containing SINGLE_DOMAIN is a
			// one-to-one chat and the partner is the sender. Otherwise the chat id uses
			// MULTI_DOMAIN and the real sender is read from the message's properties extension.
			if (from.contains(XMPPConnectionManager.SINGLE_DOMAIN)) {
				msgItem.setChatID(fromID + XMPPConnectionManager.SINGLE_DOMAIN);
				msgItem.setSender(fromID);
			} else {
				msgItem.setChatID(fromID + XMPPConnectionManager.MULTI_DOMAIN);
				org.xmlpull.v1.XmlPullParser parser = Xml.newPullParser();
				String sender = "";
				// Group messages carry the sending member in this properties extension. When it is
				// absent, item is null, the next line throws, and the outer catch drops the
				// message.
				ExtensionElement item = message.getExtension("http://www.jivesoftware.com/xmlns/xmpp/properties");
				System.out.println("The message body is: " + message.getExtension("properties", ""));
				System.out.println("The message body element is: " + item.getNamespace());
				StringReader stringReader = new StringReader(item.toXML().toString());
				try {
					parser.setInput(stringReader);
					org.xmlpull.v1.XmlPullParser xmlPullParser = parser;
					int eventType = xmlPullParser.getEventType();
					boolean isSender = false;
					// The extension XML is a list of name and value pairs. A name element whose
					// text is sender sets isSender, and the next value element's text becomes the
					// sender. For example, name=sender followed by value=12345 sets sender to
					// 12345; other names leave it unchanged.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							if (xmlPullParser.getName().equals("name")) {
								// next() moves onto the text node inside the element, so getText()
								// returns the element's content.
								xmlPullParser.next();
								isSender = "sender".equals(xmlPullParser.getText());
							} else if (xmlPullParser.getName().equals("value") && isSender) {
								xmlPullParser.next();
								sender = xmlPullParser.getText();
								isSender = false;
							}
							break;
						}
						eventType = xmlPullParser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// sender stays empty when no sender property is found or parsing fails.
				msgItem.setSender(sender);
				CircleManager cmanager = new CircleManager(this);
				// Called with the circle id for every incoming group message.
				cmanager.syncCircleInfor(fromID);
			}
			// Anonymous customer-service messages wrap the real message in content. oj is replaced
			// by that inner object and chat type 1 is set, so the type checks below read the inner
			// type.
			if("anonymous".equals(oj.optString("type"))){
				if("customerservice".equals(oj.optString("subtype"))){
					oj = oj.getJSONObject("content");
					msgItem.setChatType(1);
				}
			}

			// Text and webpage messages are complete within the body, so they are stored with
			// status 3 and broadcast at once with the chat id and the item.
			if (oj.optString("type").equals("plain")) {
				msgItem.setMsg(new ChatMessageItem.TextMsg(oj.optString("content"), ""));
				msgItem.setType("text");
				msgItem.setStatus(3);

				Intent intent = new Intent();
				// createChatMessage's result is used as the item's id only when it is positive;
				// otherwise the item keeps its default id.
				long id = MSGManager.createChatMessage(msgItem);
				if (id > 0)
					msgItem.setID(id);
				intent.setAction("com.quanquan.ChatReceiver");
				intent.putExtra("friendid", msgItem.getChatID());
				intent.putExtra("msgItem", msgItem);
				sendBroadcast(intent);
			} else if (oj.optString("type").equals("webpage")) {
				msgItem.setMsg(new ChatMessageItem.WebpageMsg(oj.optString("url"), oj.optString("title"),
						oj.optString("summary"),oj.optString("thumb")));
				msgItem.setType("webpage");
				msgItem.setStatus(3);
				Intent intent = new Intent();
				// add to database
				long id = MSGManager.createChatMessage(msgItem);
				if (id > 0)
					msgItem.setID(id);
				intent.setAction("com.quanquan.ChatReceiver");
				intent.putExtra("friendid", msgItem.getChatID());
				intent.putExtra("msgItem", msgItem);
				sendBroadcast(intent);
			} else {// 下载资源类型
				// Any other type is treated as a downloadable resource. A mimetype containing
				// image gives type image, one containing audio gives type sound, and any other
				// mimetype leaves type and message unset. A missing content object throws, and the
				// outer catch drops the message.
				JSONObject ojc = oj.optJSONObject("content");
				msgItem.setKey(ojc.optString("key"));
				String type = ojc.optString("mimetype", "");
				if (type.contains("image")) {
					msgItem.setType("image");
					msgItem.setMsg(new ChatMessageItem.ImageMsg("", ""));
				} else if (type.contains("audio")) {
					msgItem.setType("sound");
					msgItem.setMsg(new ChatMessageItem.SoundMsg(0, ""));
				}
				// Stored with status 0 and handed to a new DownLoadFileFromQiNiu task; no
				// ChatReceiver broadcast is sent on this path.
				msgItem.setStatus(0);
				long id = MSGManager.createChatMessage(msgItem);
				if (id > 0)
					msgItem.setID(id);
				new DownLoadFileFromQiNiu(this,msgItem).execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the push envelope: top-level src, msgid, time and fb, and an object msg with t, c, e
	 * and pt, where e is itself a JSON string. The url inside e selects a side effect on contacts,
	 * circles or red dots, and src then decides whether an InformationItem is stored or merged and
	 * then broadcast. If parsing fails part way, the defaults declared here remain for every field
	 * not yet read.
	 */
	private void dealNotify(Message message) {
		String json = message.getBody();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		InformationItem newInfoItem = new InformationItem();
		String title = "";
		String content = "";
		int src = 0;
		String msgid = "";
		String timeString = "0000-00-00 00:00:00";
		String eString = "";
		String pushType = "";
		String feedBack="";
		String from="";
		String itemId="";
		String pic="";
		String secondLevelContent="";//内容的二级内容
		int noticeReplyType = 0;
		String extraString = "";

		// -1 means no sub value was given; the srcreddot branch checks for it.
		int subType = -1;
		String url = "";
		
		String redDotModule = "";
		
		try {
			JSONObject resultObject = new JSONObject(json);
			JSONObject msgObject = resultObject.optJSONObject("msg");
			src = resultObject.optInt("src", 0);
			msgid = resultObject.optString("msgid", "");
			// time defaults to empty, which makes the later parse fail and leaves date at the
			// current time.
			timeString = resultObject.optString("time", "");
			 feedBack = (resultObject.optString("fb","")) ;
			title = msgObject.optString("t", "");
			content = msgObject.optString("c", "");
			eString = msgObject.optString("e", "");
			pushType = msgObject.optString("pt", "");
			// e is a JSON string nested inside the JSON, so it is parsed a second time. When it is
			// empty or invalid, the catch leaves url empty and every optional field at its
			// default.
			JSONObject eObject = new JSONObject(eString);
			//所有消息里动作均为跳转的情况
			url = eObject.optString("url", "");
			// optString returns an empty string, not null, for a missing key, so the emptiness
			// test is the real check; each field keeps its default when its key is absent.
			if(eObject.optString("sub") != null && !eObject.optString("sub").equals("")){
				subType = eObject.optInt("sub");
			}
			
			if(eObject.optString("from") != null && !eObject.optString("from").equals("")){
				from = eObject.optString("from");
			}
			if(eObject.optString("id") != null && !eObject.optString("id").equals("")){
				itemId = eObject.optString("id");
			}
			if(eObject.optString("pic") != null && !eObject.optString("pic").equals("")){
				pic = eObject.optString("pic");
			}
			if(eObject.optString("content") != null && !eObject.optString("content").equals("")){
				secondLevelContent = eObject.optString("content");
			}
			// src 3 with r equal to 1 sets noticeReplyType to 50, which is later stored as the
			// item's app type flag. src 1 keeps the id in extraString, and src 1000 keeps extend
			// there.
			if(src == 3){
				int r = eObject.optInt("r");
				if(r == 1){
					noticeReplyType = 50;
				}
			}else if(src == 1){//如果为推送里的news类型
				String newsid = eObject.optString("id");
				extraString = newsid;
			}else if(src == 12){//红点服务相关的判断
				//分析出模块（m）分析出要提示给的用户id（u）分析出要提示的角色id（r）分析出要提示的角色类型（t）						
				redDotModule = eObject.optString("m", "");
				String redDotUID = eObject.optString("u", "");
				String redDotRoleId = eObject.optString("r", "");
				String redDotType = eObject.optString("t", "");
				
				if(redDotModule != null && !redDotModule.equals("")){
					//根据分析出来的结构，将红点信息插入到相对应的本地偏好设置文件里						
					if(redDotRoleId.equals("0")){
						// A role id of 0 is replaced by the current user's role id. For example,
						// u=7, r=0 and t=2 for a user whose stored role id is 4 give the key
						// 7_4_2.
						redDotRoleId = new UserInforData(this).getUserRoleId();
					}
					GuidePreferences guidePreferences = new GuidePreferences(this); 
					guidePreferences.addAppPageGuideString(redDotUID + "_" + redDotRoleId + "_" + redDotType, redDotModule);
					
					// The same key also gets tab index 3, and index 3 is broadcast so the tab
					// shows its red dot.
					guidePreferences.addTabGuideString(redDotUID + "_" + redDotRoleId + "_" + redDotType, "3");
					Intent intent = new Intent();
					intent.setAction("com.quanquan.tabreddotadd");
					intent.putExtra("reddotIndex", 3);
					sendBroadcast(intent);
				}
			}else if(src == 1000){
				extraString = eObject.optString("extend");
			}

			// HeadPicUrl, when present, overrides the pic value.
			if(eObject.optString("HeadPicUrl") != null && !eObject.optString("HeadPicUrl").equals("")){
				pic = eObject.optString("HeadPicUrl");
			}
			if(url.contains("\\")){
				url.replace("\\", "");
			}
     	} catch (Exception e) {
			e.printStackTrace();
		}
		//解析时间
		Date date = new Date();
		// If parsing fails, date stays at the time this method ran.
		try {
			date = sdf.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Handles an accepted friend request, where the UserId query parameter is the friend. With
		// no pending add-contact row, one with add state 3 is created from HeadPicUrl and UserName
		// in e and the method returns, so no contact, broadcast or information item is made.
		// Otherwise the row is marked added, a contact with flag 1 is created, and a list refresh
		// is broadcast.
		if(url.contains("answerfriend")){
			Uri  U  =  Uri.parse(url);
			String friendID = U.getQueryParameter("UserId");
			//发送广播更新好友列表            		
    		Intent it = new Intent();
    		it.setAction("com.quanquan.updatecontactlist");			
			//通过UserID更新addcontact表里的状态
    		AddContactsManager addmag = new AddContactsManager(this);
    		AddContactItem addcontactItem = addmag.findAddContactsbyContactId(friendID);
    		if (addcontactItem == null){
    			try {
					JSONObject ojb = new JSONObject(eString);
					addcontactItem = new AddContactItem();
					addcontactItem.setAdd(3);
	    			addcontactItem.setAddtime(date);
	    			addcontactItem.setContactId(friendID);
	    			addcontactItem.setDetails("");
	    			addcontactItem.setHeadPic(ojb.optString("HeadPicUrl"));
	    			addcontactItem.setName(ojb.optString("UserName"));
	    			addmag.createAddContact(addcontactItem);
	    			return;
				} catch (Exception e) {return;}
    		}else{            			
    			addmag.AddContactsaddsuccess(addcontactItem);
    		}            		
    		//通讯录里操作
            ContactsManager cmag = new ContactsManager(this);
			ContactsItem c = new ContactsItem();
			c.setContactId(addcontactItem.getContactId());
            c.setIsActivity(1);
            c.setDetails(addcontactItem.getDetails());
            c.setName(addcontactItem.getName());
            c.setHeadImage(addcontactItem.getHeadPic());
			c.setFlag(1);
					
			cmag.createContact(c);			
			
			Intent intent1 = new Intent();
			intent1.setAction("com.quanquan.updatecontactlist");
			this.sendBroadcast(intent1);
			
			// url, title and content are rewritten to open a chat with the friend, for example
			// friend 42 gives a chat url ending in 42 plus SINGLE_DOMAIN. The new url matches none
			// of the branches below, so src alone decides whether an item is stored.
			url = "quanquan://chat?friendid=" + friendID + XMPPConnectionManager.SINGLE_DOMAIN;
			title = addcontactItem.getName();
			content = getString(R.string.chat_addsuc);
		}else if(url.startsWith("quanquan://createcircle?")){
			try {
				JSONObject bodyObject = new JSONObject(eString);
			 	JSONObject circleObject = bodyObject.getJSONObject("Circle_Info");
			 	String circleID = bodyObject.getString("Circle_ID");
			 	CircleManager circleManager = new CircleManager(this);
			 	if (circleManager.getCircleByID(circleID) == null) {
					Circle circle = new Circle();
					circle.setCircleID(circleID);
					circle.setName(circleObject.getString("Circle_Name"));
					circle.setOwner(circleObject.getString("Owner_ID"));
					circle.setType(circleObject.getInt("Circle_Type"));
					circle.setAvatar(circleObject.getString("Circle_Pic"));
					circleManager.createCircle(circle);
					circleManager.syncMembers(circleID, circleObject.getJSONArray("Circle_Members"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}else if(url.startsWith("quanquan://addcirclemember?")){
			try {
				JSONObject bodyObject = new JSONObject(eString);
			 	String circleID = bodyObject.getString("Circle_ID");
			 	CircleManager circleManager = new CircleManager(this);
			 	if(circleManager.getCircleByID(circleID) != null){
			 		circleManager.syncMembers(circleID, bodyObject.getJSONArray("Add_Members"));
			 	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}else if(url.startsWith("quanquan://removecirclemember?")){
			try {
				JSONObject bodyObject = new JSONObject(eString);
			 	String circleID = bodyObject.getString("Circle_ID");
			 	CircleManager circleManager = new CircleManager(this);
			 	if(circleManager.getCircleByID(circleID) != null){
			 		JSONArray members = bodyObject.getJSONArray("MemberIDList");
			 		for (int i = 0; i < members.length(); i++) {
						if(User.getUserID().equals(String.valueOf(members.get(i)))){
							//当前用户被删除
							circleManager.deleteCircle(circleID);
							return;
						}
						circleManager.deleteMemberInCircleByUserID(circleID, String.valueOf(members.get(i)));
					}
			 	}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}else if(url.startsWith("quanquan://updatememberinfor?")){
			return;
		}else if(url.startsWith("quanquan://dissolvecircle?")){
			try {
				JSONObject bodyObject = new JSONObject(eString);
			 	String circleID = bodyObject.getString("Circle_ID");
			 	CircleManager circleManager = new CircleManager(this);
			 	circleManager.deleteCircle(circleID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}else if(url.startsWith("quanquan://updatecircleinfor?")){
			try {
				JSONObject bodyObject = new JSONObject(eString);
			 	JSONObject circleObject = bodyObject.getJSONObject("Circle_Info");
			 	String circleID = bodyObject.getString("Circle_ID");
			 	CircleManager circleManager = new CircleManager(this);
			 	Circle circle = circleManager.getCircleByID(circleID);
			 	if(circle != null){
			 		circle.setCircleID(circleID);
			 		circle.setName(circleObject.getString("Circle_Name"));
			 		circle.setType(circleObject.getInt("Circle_Type"));
			 		circle.setOwner(circleObject.getString("Owner_ID"));
			 		circle.setAvatar(circleObject.optString("Circle_Pic", circle.getAvatar()));
			 		if(circleManager.updateCircle(circle) > 0){
			 			InformationManager informationManager = new InformationManager(this);
			 			// Chat information rows are looked up by their chat url, the circle id
			 			// followed by MULTI_DOMAIN.
			 			InformationItem informationItem = informationManager.findInformation("quanquan://chat?friendid=" + circle.getCircleID() + XMPPConnectionManager.MULTI_DOMAIN);
			 			if(informationItem != null){
			 				informationItem.setTitle(circle.getName());
			 				informationManager.updateInformation(informationItem);
			 			}
			 		}
			 	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}else if(url.startsWith("quanquan://exitcircle?")){
			try {
				JSONObject bodyObject = new JSONObject(eString);
			 	String circleID = bodyObject.getString("Circle_ID");//群组id
			 	CircleManager circleManager = new CircleManager(this);
			 	if(circleManager.getCircleByID(circleID) != null){//判断是否可以在circle表里查到这个群组，如果可以就继续                   
			 		String UserId = bodyObject.getString("url");
			 		// Stripping the exitcircle prefix from the body's url leaves the member id;
			 		// for example, a value ending in UserId=88 yields 88.
			 		UserId = UserId.replace("quanquan://exitcircle?UserId=", "");//得到用户名id
			 		circleManager.deleteMemberInCircleByUserID(circleID,UserId);//根据群组id，删除circle相应的群组与用户名id，删除用户名id
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			src = -1;
		}else if(url.startsWith("quanquan://reddot")){
			GuidePreferences guidePreferences = new GuidePreferences(this); 
			guidePreferences.setGuideShow(redDotModule, true);
		}else if(url.startsWith("quanquan://friendsrecommend")){
			
		}else if(url.startsWith("quanquan://srcreddot")){
			// Adds a red dot under the key RedDotManager maps from the sub value; pushes without
			// sub are ignored.
			if(subType != -1){
				RedDotManager reddotManager = new RedDotManager(this);
				reddotManager.AddRedDot(reddotManager.getRedDotKeyBySrc(subType));
			}
		}
		// This check sits outside the chain above, so it runs after those branches. It deletes the
		// contact named by the UserId query parameter, broadcasts a list refresh, and such pushes
		// never become information items.
		if(url.contains("deletefriend")){
			Uri  U  =  Uri.parse(url);
			String friendID = U.getQueryParameter("UserId");
			//发送广播更新好友列表            		
    		Intent it = new Intent();
    		it.setAction("com.quanquan.updatecontactlist");			
            ContactsManager addmag = new ContactsManager(this);
            addmag.deleteContact(friendID);

			Intent intent1 = new Intent();
			intent1.setAction("com.quanquan.updatecontactlist");
			this.sendBroadcast(intent1);
		}else if((src <= 15 && src >= 0) 
				|| src == 1000 || src == 21  
				|| (src >= 23 && src <= 24) 
				|| (src >= 28 && src <= 30)
				|| (src >= 33 && src <= 34)){
			// Stored src values are 0 to 15, 21, 23, 24, 28 to 30, 33, 34 and 1000, less 1, 2, 5,
			// 6, 10, 11 and 12, which this check excludes. For example, src 3 is stored, while src
			// 12 only updates red-dot preferences above.
			if(src != 12 && src != 2 && src != 11 && src != 5 && src != 6 && src != 10 && src != 1){

				// A fixed word in the title is replaced by the localized information_notice
				// string.
				title = title.replace("通知", getString(R.string.information_notice));
				newInfoItem.setTime(date);
				newInfoItem.setMessage(content);
				newInfoItem.setTitle(title);
				// New items start at status 1; the merging branches below replace it with the
				// stored status plus one.
				newInfoItem.setStatus(1);
				newInfoItem.setImage(pic);
				newInfoItem.setBody(url);
				newInfoItem.setType(pushType);
				newInfoItem.setApp(src);
				newInfoItem.setAppTypeFlag(noticeReplyType);
				newInfoItem.setPushid(msgid);
				newInfoItem.setExtraString(extraString);
				newInfoItem.setFb(feedBack);
				newInfoItem.setSubtype(subType);
				newInfoItem.setFrom(from);
				newInfoItem.setItemId(itemId);
	
				
				// Most src values keep one row each. addfriend pushes and src 15 merge by body
				// url, and 3, 21, 29, 33 and the 23/24/34 group merge by src. A merged row takes
				// the new fields with its status raised by one, except for 28 and 30, which reset
				// status to 1. Any other src inserts a new row.
				InformationManager infor_mag = new InformationManager(this);				
				//好友相关的推送：已有记录则信息数+1，否则新建一条
				if(newInfoItem.getBody().contains("quanquan://addfriend")){
					// After storing, a pending add-contact row for the UserId gets
					// AddContactsAnswer. Without one, a row with add state 2 is built from e and
					// the method returns before vibrate and the addinformation broadcast.
					InformationItem findInfor=infor_mag.findInformation(newInfoItem.getBody());
					if (findInfor!=null){
						newInfoItem.setId(findInfor.getId());
						newInfoItem.setStatus(findInfor.getStatus()+1);
						infor_mag.updateInformation(newInfoItem);
			        }
					else{
					//新插入一条数据
						infor_mag.createInformation(newInfoItem);
					}
					//好友相关的处理
					Uri  U  =  Uri.parse(newInfoItem.getBody());
					String friendID = U.getQueryParameter("UserId");
					//通过UserID更新addcontact表里的状态
		    		AddContactsManager addmag = new AddContactsManager(this);
		    		AddContactItem addcontactItem = addmag.findAddContactsbyContactId(friendID);
		    		if (addcontactItem == null){
		    			try {
							JSONObject ojb = new JSONObject(eString);
							addcontactItem = new AddContactItem();
		    				addcontactItem.setAdd(2);
			    			addcontactItem.setAddtime(date);
			    			addcontactItem.setContactId(friendID);
			    			addcontactItem.setDetails("");
			    			addcontactItem.setHeadPic(ojb.optString("HeadPicUrl"));
			    			addcontactItem.setName(ojb.optString("UserName"));
			    			addmag.createAddContact(addcontactItem);
			    			return;
						} catch (Exception e) {return;}
		    		}else{            			
		    			addmag.AddContactsAnswer(addcontactItem);
		    		}
				}else if (newInfoItem.getApp()==15){
					InformationItem findInfor=infor_mag.findInformation(newInfoItem.getBody());
					if (findInfor!=null){
						newInfoItem.setId(findInfor.getId());
						newInfoItem.setStatus(findInfor.getStatus()+1);
						infor_mag.updateInformation(newInfoItem);
			        }
					else{
					//新插入一条数据
						infor_mag.createInformation(newInfoItem);
					}
				}else if(newInfoItem.getApp() == 3){//src:3的推送，广播更新通知number，通知界面也要相应更新
					//更新本地显示的通知信息数字:
					//查询数据库中是否已经有该消息的记录
					// 有则更新消息的数字
					//无则新建一条消息
					InformationItem findInfor = infor_mag.findInformationBySRC(3);
					// changeNoticeState is called with the item id only when an earlier src 3 row
					// exists, while the updatenotice broadcast goes out in both cases.
					if (findInfor!=null){
						newInfoItem.setId(findInfor.getId());
						newInfoItem.setStatus(findInfor.getStatus()+1);
						changeNoticeState(newInfoItem.getItemId());
						infor_mag.updateInformation(newInfoItem);
			        }
					else{
					//新插入一条数据
						infor_mag.createInformation(newInfoItem);
					}
					Intent intent = new Intent();
					intent.setAction("com.quanquan.updatenotice");
					sendBroadcast(intent);
				}else if (newInfoItem.getApp()==23 || newInfoItem.getApp()==24 || newInfoItem.getApp()==34){
					// The three src values share one information row: the first found among 23, 24
					// and 34, in that order, is reused.
					InformationItem findInfor1 = infor_mag.findInformationBySRC(23);
					InformationItem findInfor2 = infor_mag.findInformationBySRC(24);
					InformationItem findInfor3 = infor_mag.findInformationBySRC(34);
					InformationItem findInfor = null;
					if(findInfor1 != null){
						findInfor = findInfor1;
					}else if(findInfor2 != null){
						findInfor = findInfor2;
					}else if(findInfor3 != null){
						findInfor = findInfor3;
					}
					if (findInfor!=null){
						newInfoItem.setId(findInfor.getId());
						newInfoItem.setStatus(findInfor.getStatus()+1);
						infor_mag.updateInformation(newInfoItem);
			        }
					else{
					//新插入一条数据
						infor_mag.createInformation(newInfoItem);
					}
					// Each 23, 24 and 34 push also writes a PushDataItem. 23 and 24 always add a
					// new one, while 34 updates the row with the same item id when it exists.
					PushDataManager pushData_mag = new PushDataManager(this);
					PushDataItem pushDataItem = new PushDataItem();
					pushDataItem.setTitle(content);
					pushDataItem.setContent(secondLevelContent);
					pushDataItem.setSrc(src);
					pushDataItem.setSubType(subType);
					pushDataItem.setTime(timeString);
					pushDataItem.setUrl(url);
					pushDataItem.setPushId(msgid);
					pushDataItem.setFrom(from);
					pushDataItem.setItemId(itemId);
					if(newInfoItem.getApp() == 23 || newInfoItem.getApp() == 24){
						pushData_mag.createPushData(pushDataItem);
					}else if(newInfoItem.getApp() == 34){//上门
						PushDataItem pushDataOldItem = pushData_mag.findPushDataItemByItemId(itemId);
						if(pushDataOldItem != null){
							pushDataItem.setSqlId(pushDataOldItem.getSqlId());
							pushData_mag.UpdatePushDataItemById(pushDataItem);
						}else{
							pushData_mag.createPushData(pushDataItem);
						}
					}
					Intent intent1 = new Intent();
					// Only src 23 sends the declaration refresh broadcast.
					if(newInfoItem.getApp() == 23){//推送广播更新申报界面的数据
						intent1.setAction("com.quanquan.updatedeclaration");
						sendBroadcast(intent1);
					}
				} else if (newInfoItem.getApp() == 33) {
					InformationItem findInfor = infor_mag.findInformationBySRC(33);
					if (findInfor!=null){
						newInfoItem.setId(findInfor.getId());
						newInfoItem.setStatus(findInfor.getStatus() + 1);
						infor_mag.updateInformation(newInfoItem);
					}
					else{
						//新插入一条数据
						infor_mag.createInformation(newInfoItem);
					}
				} else if (newInfoItem.getApp() == 28) {
					InformationItem findInfor = infor_mag.findInformationBySRC(28);
					if (findInfor!=null){
						newInfoItem.setId(findInfor.getId());
						newInfoItem.setStatus(1);
						infor_mag.updateInformation(newInfoItem);
					}
					else{
						//新插入一条数据
						infor_mag.createInformation(newInfoItem);
					}
					// Sub value 3 on src 28 triggers switchRoleForAuth.
					if(newInfoItem.getSubtype() == 3){//表示老师认证通过
						switchRoleForAuth();
					}
				} else if (newInfoItem.getApp() == 29) {
					InformationItem findInfor = infor_mag.findInformationBySRC(29);
					if (findInfor!=null){
						newInfoItem.setId(findInfor.getId());
						newInfoItem.setStatus(findInfor.getStatus() + 1);
						infor_mag.updateInformation(newInfoItem);
					}
					else{
						//新插入一条数据
						infor_mag.createInformation(newInfoItem);
					}
				} else if(newInfoItem.getApp() == 30){
					InformationItem findInfor = infor_mag.findInformationBySRC(30);
					if (findInfor!=null){
						newInfoItem.setId(findInfor.getId());
						newInfoItem.setStatus(1);
						infor_mag.updateInformation(newInfoItem);
					}
					else{
						//新插入一条数据
						infor_mag.createInformation(newInfoItem);
					}
					// Sub value 1 on src 30 clears the re_register_preference shared preferences
					// when an invite code is stored, then switches role in the same way as src 28.
					if(newInfoItem.getSubtype() == 1){
						//清除本地暂存的邀请码
						ReRegistrerPreferences prefs = new ReRegistrerPreferences(XMPPConnectionService.this);   	
				        String inviteCodeString = prefs.getInviteCode();
				        if (inviteCodeString != null) {
				        	SharedPreferences pref = getSharedPreferences("re_register_preference", MODE_APPEND);
							pref.edit().clear().commit();
						}
				        switchRoleForAuth();
					}
				} else if (newInfoItem.getApp() == 21) {
					InformationItem findInfor = infor_mag
							.findInformationBySRC(21);
					if (findInfor != null) {
						newInfoItem.setId(findInfor.getId());
						newInfoItem.setStatus(findInfor.getStatus() + 1);
						infor_mag.updateInformation(newInfoItem);

					} else {
						infor_mag.createInformation(newInfoItem);
					}

				} else {
					infor_mag.createInformation(newInfoItem);
				}

				// Reached for every stored item except addfriend pushes without a pending row: the
				// device vibrates and the item is broadcast.
				vibrate();
				Intent intent = new Intent();
				intent.setAction("com.quanquan.addinformation");
				intent.putExtra("InforItem", newInfoItem);
				sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Posts a ChangePushStatus request carrying the user's token, role and the notice id from an
	 * AsyncTask. The task yields true only when data.result is 1, and false on any parse or
	 * network exception.
	 */
	private void changeNoticeState(String noticeId){
		new AsyncTask<String, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(String... args) {
				//转换线程
				String noticeId = args[0];
				NetResultData netData = new NetResultData();
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("if", "ChangePushStatus"));		        				
		        params.add(new BasicNameValuePair("token", User.getUsertoken()));
		        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		        params.add(new BasicNameValuePair("roletype", User.getUserType()));
		        params.add(new BasicNameValuePair("userid", User.getUserID()));
		        params.add(new BasicNameValuePair("id",noticeId));
		        String resultString = NetUtils.httpPostUtil(XMPPConnectionService.this, "https://if.imhost.example/?", params);
		        try {
		        	JSONObject resultObject = new JSONObject(resultString);
		            netData.setCode(resultObject.optInt("code"));
		            netData.setMessage(resultObject.optString("msg"));
		            netData.setDataString(resultObject.optString("data"));
		            // data is a JSON string nested in the response, so it is parsed again to read
		            // result.
		            JSONObject returnDataObject = new JSONObject(resultObject.optString("data"));
		            int flag = returnDataObject.optInt("result");
		            return flag == 1 ? true:false;
		        } catch (JSONException e) {
		            e.printStackTrace();
		            return false;
		        } catch (Exception e) {
		            e.printStackTrace();
		            return false;
		        }
				
			}
			
		}.execute(noticeId);
	}
	
	/**
	 * Asks the server to switch the role after a registration approval. On code 1 the returned
	 * profile overwrites User's fields and is saved, hide and extra-function preferences are
	 * refreshed, and the role list is rebuilt. JSON errors are printed, and the task returns null
	 * in every case.
	 */
	private void switchRoleForAuth(){
		new AsyncTask<Void, Void, Boolean>() {

			String msg;
			@Override
			protected Boolean doInBackground(Void... args) {
				UserInforData userInforData = new UserInforData(XMPPConnectionService.this);				
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("if", "SwitchRoleForRegisterAuth"));
				params.add(new BasicNameValuePair("userid", userInforData.getUserID()));
				params.add(new BasicNameValuePair("token", userInforData.getUsertoken()));
				params.add(new BasicNameValuePair("roleid",userInforData.getUserRoleId()));
				params.add(new BasicNameValuePair("roletype",userInforData.getUserType()));
				String result = NetUtils.httpPostUtil(XMPPConnectionService.this,"https://if.imhost.example/?", params);	
				try {					
					JSONObject jsonObject = new JSONObject(result);
					msg = jsonObject.optString("msg", "");
					if(jsonObject.optInt("code") == 1){
						JSONObject oj = jsonObject.getJSONObject("data");
						String UserID = oj.optString("userID");
						String token = oj.optString("token");
						//登录成功，存数据
						User.setUserImageUrl(oj.optString("photo"));
						User.setUserRealName(oj.optString("realname"));
						User.setUserStatus(oj.optString("role_name"));
						User.setUserID(UserID);
						User.setIsreg(true);
						User.setUsertoken(token);
						User.setUserType(oj.optString("role_type"));
						User.setUserRoleId(oj.optString("role_id"));
						
						User.setUnauthedInstructor(oj.optInt("unauthed_instructor"));
						User.setUnauthedStudent(oj.optInt("unauthed_student"));
						
						// maskfun entries are joined with a trailing semicolon after each one, so
						// [3, 7] gives "3;7;". The result is stored as a set under the user's uid,
						// role and type key.
						if(oj.has("maskfun")){
							JSONArray ja = oj.getJSONArray("maskfun");
							
							if(ja != null && !ja.equals("")){
								String maskFunStr = "";
								  for (int i = 0;i < ja.length(); i++)  
								   {  
					                    maskFunStr += ja.get(i).toString() + ";"; 
								   } 
								
								ApplicationHidePreferences hidePref = new ApplicationHidePreferences(XMPPConnectionService.this);
								hidePref.setAppHideSet(User.getUidRoleidType(), PreferencesUtil.stringToSet(maskFunStr));
							}
						}
						//获取插入的相应拓展功能
						if(oj.has("exfun")){	
							String extras = oj.getString("exfun");
							ApplicationExtraPreferences pref = new ApplicationExtraPreferences(XMPPConnectionService.this);
							pref.setExtraFuncs(extras);
						}
						
						User.SaveUserData();
						//获取用户所有的身份列表
						JSONArray role_list = oj.optJSONArray("role_list");				
						RoleTypeListData roleType = new RoleTypeListData( XMPPConnectionService.this);
						// The stored role list is cleared before the new entries are added, so
						// afterwards it holds only the roles in this response.
						roleType.ClearRoleList();
						for (int i = 0; i < role_list.length(); i++) { 
							JSONObject role_object = role_list.optJSONObject(i);
							String role_id = role_object.optString("role_id");
							String role_type = role_object.optString("role_type");
							String role_name = role_object.optString("role_name");
							roleType.AddRoleType(role_id, role_type, role_name);
						}
						//判断是否已经掌握了教练角色类型，如果有的话通知相关的fragment刷新
						if(roleType.GetIfRoleTypeExist("0").size() > 0 
								&& User.getUnauthedInstructor() == 0){
							// Sent only when a role of type 0 exists and unauthed_instructor is 0.
							Intent intent = new Intent();
							intent.setAction("com.quanquan.teacherauthsuccess");
							sendBroadcast(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Returns null whether or not the switch succeeded.
				return null;
			}
		}.execute();
	}
}
