/*
 * Persists chat messages through the app's content provider and turns rows back into
 * ChatMessageItem objects, choosing what goes into the content and extra columns by message type.
 * Creating a message also creates a chat notification entry through InformationManager; for a
 * one-to-one chat whose peer is not a known contact, it first fetches the peer's profile on an
 * AsyncTask, stores it as a contact and then creates or retitles the notification on the main
 * thread. Status changes rewrite the whole row selected by local _ID. Static helpers pick a chat's
 * avatar and title from contacts, circles or service data, keyed by the chat id's part before '@'.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.R;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.GuideData;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SimpleUserInfoItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.AnalyzeNetData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMessageManager implements ChatMessageManagerInterface {
	Context context;
	/**
	 * Overwritten by every new instance and read by the static nested task, which has no outer
	 * instance; the most recently constructed manager's context is the one used.
	 */
	static Context staticContext;
	Uri ChatMSGUri = Uri.parse("content://com.lorrilix.Database/name/chatmessage");
	ContentResolver resolver;
	UserInforData user;

	public ChatMessageManager(Context context) {
		this.context = context;
		staticContext = context;
		user = new UserInforData(context);
		resolver = context.getContentResolver();
	}

	/**
	 * create a Chat Message and its chat information, return the inserted id
	 */
	@Override
	public long createChatMessage(ChatMessageItem c) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		ContentValues args = getArgsFromContacts(c);
		Uri result = resolver.insert(ChatMSGUri, args);
		// The whole string form of the returned Uri is parsed as the id, so the provider must
		// return a Uri whose text is just the numeric row id; a null Uri or any path text throws
		// here before any notification is created.
		long id = Long.parseLong(result.toString());

		// Only chats whose id contains SINGLE_DOMAIN and whose chat type is 0 check contacts;
		// every other chat goes straight to createChatInformation.
		if (c.getChatID().contains(XMPPConnectionManager.SINGLE_DOMAIN) && c.getChatType() == 0) {
			ContactsManager cm = new ContactsManager(staticContext);
			// For an incoming message the sender is the peer to look up; for an outgoing one
			// (sender is the current user) the peer is the chat id before '@'. A peer already
			// found in contacts falls through to the direct notification branch.
			if (!c.getSender().equals(user.getUserID()) && cm.findBothContactsbyContactId(c.getSender()) == null) {
				// Runs asynchronously, so this method returns the id before the notification
				// exists.
				getSimpleContactInfoAndCreateInformation(c.getSender(), c);

			} else if (c.getSender().equals(user.getUserID()) && cm.findBothContactsbyContactId(c.getChatID().split("@")[0]) == null) {

				getSimpleContactInfoAndCreateInformation(c.getChatID().split("@")[0], c);

			} else {
				InformationManager intforManager = new InformationManager(context);
				intforManager.createChatInformation(c);
			}
		} else {
			InformationManager intforManager = new InformationManager(context);
			intforManager.createChatInformation(c);
		}
		return id;

	}

	/**
	 * get chat message by local id, return null if not found
	 */
	@Override
	public ChatMessageItem findChatMessage(long Id) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		// The numeric id is concatenated into the selection; a long needs no quoting.
		Cursor cursor = resolver.query(ChatMSGUri, null, ChatMessageColumns._ID + " = " + Id, null, null);
		List<ChatMessageItem> MSG_list = cursorToContactsItem(cursor);
		return MSG_list.size() > 0 ? MSG_list.get(0) : null;
	}

	@Override
	public void ChatMessageSuccess(ChatMessageItem c) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		// Mutates the caller's item before mapping it, and the whole row, not only its status, is
		// rewritten from that item.
		c.setStatus(3);
		ContentValues args = getArgsFromContacts(c);
		resolver.update(ChatMSGUri, args, ChatMessageColumns._ID + " = " + c.getID(), null);
	}
	/**
	 * Writes the item exactly as given, leaving its status unchanged.
	 */
	public void updateSuccess(ChatMessageItem newc){
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		ContentValues args = getArgsFromContacts(newc);
		resolver.update(ChatMSGUri, args, ChatMessageColumns._ID + " = " + newc.getID(), null);
	}
	@Override
	public void ChatMessageSendError(ChatMessageItem c) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		c.setStatus(1);
		ContentValues args = getArgsFromContacts(c);
		resolver.update(ChatMSGUri, args,ChatMessageColumns._ID + " = " + c.getID(), null);
	}

	@Override
	public List<ChatMessageItem> ChatMessageByChatID(Long time,String chatID, int type) {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Cursor cursor = null;

		List<ChatMessageItem> list = null;
		try {
			// A time of 0 fetches the newest five messages of the chat; any other value fetches
			// the five newest strictly older than it, so paging back means passing the oldest time
			// from the previous page. The limit rides on the sort order string, the chat id is
			// bound and the type is concatenated.
			if (time == 0) {
				cursor = resolver.query(ChatMSGUri, new String[] { "*" }, ChatMessageColumns.CHAT_ID + "=? and " + ChatMessageColumns.ChatType + " = " + type, new String[] { String.valueOf(chatID) }, ChatMessageColumns.ChatMsgTime + " DESC limit 5");
			} else {
				cursor = resolver.query(ChatMSGUri, new String[] { "*" }, ChatMessageColumns.CHAT_ID + "=? and " + ChatMessageColumns.ChatMsgTime +  "<" + time + " and " + ChatMessageColumns.ChatType + " = " + type, new String[] { String.valueOf(chatID) },ChatMessageColumns.ChatMsgTime + " DESC limit 5");
			}
			list = cursorToContactsItem(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<ChatMessageItem> AllChatMessageByChatID() {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		// No selection is passed, so every stored message of every chat is returned.
		Cursor cursor = resolver.query(ChatMSGUri, new String[] { "*" }, null, null, null);
		return cursorToContactsItem(cursor);
	}

	/**
	 * CV a chat message's data to ContentValues which is acceptable by provider
	 */
	private ContentValues getArgsFromContacts(ChatMessageItem c) {
		ContentValues args = new ContentValues();
		// The item's own ID is written into _ID, the same value updates use to select their row.
		args.put(ChatMessageColumns._ID, c.getID());
		args.put(ChatMessageColumns.CHAT_ID, c.getChatID());
		args.put(ChatMessageColumns.ChatMsgTime, c.getTime().getTime());
		args.put(ChatMessageColumns.ChatMsgType, c.getType());
		args.put(ChatMessageColumns.ChatMsgStatus, c.getStatus());
		args.put(ChatMessageColumns.SENDER, c.getSender());
		// Content first defaults to the chat id; text, sound and image types overwrite it below,
		// while webpage and any other type keep the chat id there.
		args.put(ChatMessageColumns.ChatMsgContent, c.getChatID());
		args.put(ChatMessageColumns.CHATMSGKEY, c.getKey());
		args.put(ChatMessageColumns.ChatType, c.getChatType());
		// getType must be non-null and getMsg must be the subclass matching the type, or the cast
		// throws ClassCastException.
		if (c.getType().equals("text")) {
			args.put(ChatMessageColumns.ChatMsgContent, ((ChatMessageItem.TextMsg) c.getMsg()).getContent());
			args.put(ChatMessageColumns.ChatMsgExtra,
					((ChatMessageItem.TextMsg) c.getMsg()).getTranslate());
		} else if (c.getType().equals("webpage")) {
			args.put(ChatMessageColumns.ChatMsgExtra, ((ChatMessageItem.WebpageMsg) c.getMsg()).toJSONString());
		} else if (c.getType().equals("sound")) {
			args.put(ChatMessageColumns.ChatMsgContent, ((ChatMessageItem.SoundMsg) c.getMsg()).getUrl());
			// Sound stores its recording time in extra, which cursorToContactsItem reads back with
			// getLong.
			args.put(ChatMessageColumns.ChatMsgExtra, ((ChatMessageItem.SoundMsg) c.getMsg()).getRecordingTime());
		} else if (c.getType().equals("image")) {
			args.put(ChatMessageColumns.ChatMsgContent, ((ChatMessageItem.ImageMsg) c.getMsg()).getUrl());
			args.put(ChatMessageColumns.ChatMsgExtra, ((ChatMessageItem.ImageMsg) c.getMsg()).getThumbnail());
		}
		return args;
	}

	/**
	 * makes data list from cursor which is returned by the content provider
	 */
	private List<ChatMessageItem> cursorToContactsItem(Cursor cursor) {

		List<ChatMessageItem> Msg_list = new ArrayList<ChatMessageItem>();
		if (cursor != null) {
			int indexId = cursor.getColumnIndex(ChatMessageColumns._ID);
			int indexChatId = cursor.getColumnIndex(ChatMessageColumns.CHAT_ID);
			int indexTime = cursor.getColumnIndex(ChatMessageColumns.ChatMsgTime);
			int indexType = cursor.getColumnIndex(ChatMessageColumns.ChatMsgType);
			int indexStatus = cursor.getColumnIndex(ChatMessageColumns.ChatMsgStatus);
			int indexIsSender = cursor.getColumnIndex(ChatMessageColumns.SENDER);
			int indexContent = cursor.getColumnIndex(ChatMessageColumns.ChatMsgContent);
			int indexExtra = cursor.getColumnIndex(ChatMessageColumns.ChatMsgExtra);
			int indexKey = cursor.getColumnIndex(ChatMessageColumns.CHATMSGKEY);
			int indexChatType = cursor.getColumnIndex(ChatMessageColumns.ChatType);
			// An empty cursor leaves the loop unentered and yields an empty list.
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				ChatMessageItem c = new ChatMessageItem();
				c.setID(cursor.getLong(indexId));
				c.setChatID(cursor.getString(indexChatId));
				c.setTime(new Date(cursor.getLong(indexTime)));
				c.setType(cursor.getString(indexType));
				c.setStatus(cursor.getInt(indexStatus));
				c.setSender(cursor.getString(indexIsSender));
				c.setKey(cursor.getString(indexKey));
				c.setChatType(cursor.getInt(indexChatType));
				// A type other than these four leaves the item's msg unset.
				if (c.getType().equals("text")) {
					c.setMsg(new ChatMessageItem.TextMsg(cursor.getString(indexContent),
							cursor.getString(indexExtra)));
				} else if (c.getType().equals("webpage")) {
					c.setMsg(new ChatMessageItem.WebpageMsg(cursor.getString(indexExtra)));
				} else if (c.getType().equals("sound")) {
					// Recording time comes from extra and the url from content, mirroring how
					// getArgsFromContacts stored them; ImageMsg likewise receives the thumbnail
					// from extra before the url from content.
					c.setMsg(new ChatMessageItem.SoundMsg( cursor.getLong(indexExtra),
							cursor.getString(indexContent)));
				} else if (c.getType().equals("image")) {
					c.setMsg(new ChatMessageItem.ImageMsg(cursor.getString(indexExtra),cursor.getString(indexContent)));
				}
				Msg_list.add(c);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return Msg_list;
	}

	@Override
	public boolean ClearData() {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		boolean data = false;
		try {
			// Deletes every chat message; an exception is swallowed and reported as false, and an
			// empty table still reports true.
			resolver.delete(ChatMSGUri, null, null);
			data = true;
		} catch (Exception e) {
		}
		return data;
	}
	@Override
	public boolean deleteChatMessage(long Id) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		int result = resolver.delete(ChatMSGUri, ChatMessageColumns._ID + " = " + Id, null);
		return result > 0;
	}

	@Override
	public boolean deleteChatMessagebycontact(String contactId) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		// Removes all messages whose chat id equals the given value, bound as an argument; true
		// only if at least one row went.
		int result = resolver.delete(ChatMSGUri, ChatMessageColumns.CHAT_ID + " = ?", new String[] { String.valueOf(contactId) });
		return result > 0;
	}  

	public static void showChatImage(Context context, String chatID, ImageView getv,DisplayImageOptions options,int ChatType){
		
		// A ChatType other than 0 or 1 matches no case and leaves the ImageView unchanged.
		switch (ChatType) {
		case 0 : //点对点聊天，从朋友中找到信息
			if (chatID.contains(XMPPConnectionManager.SINGLE_DOMAIN)) {
				String id = chatID.split("@")[0];
				// Keeps the caller's caching and displayer settings but replaces the placeholder,
				// empty and failure images with the default head image.
				DisplayImageOptions opt = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.default_userhead_image)
						.showImageForEmptyUri(R.drawable.default_userhead_image)
						.showImageOnFail(R.drawable.default_userhead_image)
						.cacheInMemory(options.isCacheInMemory())
						.cacheOnDisc(options.isCacheOnDisk())
						.displayer((options.getDisplayer())).build();
				
				ContactsManager contactsManager = new ContactsManager(context);
				ContactsItem contactsItem = contactsManager.findBothContactsbyContactId(id);
				if (contactsItem != null) {
					ImageLoader imageLoader = ImageLoader.getInstance(); 
					imageLoader.displayImage(contactsItem.getHeadImage(), getv, opt);
				} else {
					getv.setImageResource(R.drawable.default_userhead_image);
				}
			} else {
					DisplayImageOptions opt = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.icon_circle_bubble)
					.showImageForEmptyUri(R.drawable.icon_circle_bubble )
					.showImageOnFail(R.drawable.icon_circle_bubble)
					.cacheInMemory(options.isCacheInMemory())
					.cacheOnDisc(options.isCacheOnDisk())
					.displayer((options.getDisplayer())).build();
				CircleManager circleManager = new CircleManager(context);
				Circle circle = circleManager.getCircleByID(chatID.split("@")[0]);
				// When no circle is found nothing is set, so the ImageView keeps whatever image it
				// already showed.
				if (circle != null) {
					ImageLoader imageLoader = ImageLoader.getInstance(); 
					imageLoader.displayImage(circle.getAvatar(), getv, opt);
				}
			}
			break;
		case 1 :	// 客服聊天，在客服中找信息
			DisplayImageOptions opt = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_userhead_image)
			.showImageForEmptyUri(R.drawable.default_userhead_image)
			.showImageOnFail(R.drawable.default_userhead_image)
			.cacheInMemory(options.isCacheInMemory())
			.cacheOnDisc(options.isCacheOnDisk())
			.displayer((options.getDisplayer())).build();
			String id = chatID.split("@")[0];
			GuideData guideData = new GuideData(context);
			ContactsItem contactsItem = guideData.getService(id);
			if (contactsItem != null) {
				ImageLoader imageLoader = ImageLoader.getInstance(); 
				imageLoader.displayImage(contactsItem.getHeadImage(), getv, opt);
			} else {
				getv.setImageResource(R.drawable.default_userhead_image);
			}
			break;
		}
	}

	public static String getChatTitle(Context context, String chatID, int ChatType,
			String defultName) {
		
		// The part before '@'; a chat id without '@' is used whole.
		String contactId = chatID.split("@")[0];
		
		// For service chats the passed defultName is never used: the title comes from the
		// service's name or a fallback built from the id.
		if(ChatType == 1){ // 客服聊天
			GuideData data = new GuideData(context);
			ContactsItem contactsItem = data.getService(chatID.split("@")[0]);
			if(contactsItem != null){
				defultName = "客服：" + contactsItem.getName();
			}else{
				defultName  = "[客服]用户#" + contactId;
			}
		}else{
			if (chatID.contains(XMPPConnectionManager.SINGLE_DOMAIN)) {
				ContactsManager cm = new ContactsManager(context);
				ContactsItem item = cm.findBothContactsbyContactId(contactId);
				if (item != null) {
					defultName = item.getName();
				} else {
					// The caller's defultName is kept only here, for a one-to-one chat with no
					// stored contact; a null one becomes a fallback built from the id.
					if(defultName == null)
						defultName = "用户#" + contactId;
				}
			} else {

				//是圈子聊天
				CircleManager cm = new CircleManager(context);
				Circle circle = cm.getCircleByID(contactId);
				if(circle != null){
					defultName = circle.getName();
				}else{
					// In circle chats a missing circle always gives this fixed title, ignoring the
					// caller's default.
					defultName = "圈子聊天";
				}
			}
		}
		return defultName;
	}
	
	/**
	 * 获取联系人简要信息，有才存储到本地并创建聊天消息通知，没有则直接创建聊天消息通知
	 * @param contactId
	 * @param chatMessageItem
	 */
	public void getSimpleContactInfoAndCreateInformation(String contactId, ChatMessageItem chatMessageItem){
		// doInBackground runs off the main thread and onPostExecute runs on it, so contact and
		// notification writes happen on the main thread.
		new getSimpleContactInfoAndCreateInformationTask(contactId, chatMessageItem).execute();
	}
	
	private static class getSimpleContactInfoAndCreateInformationTask extends AsyncTask<Void, Void, String[]>{
	
		private String contactId;
		NetResultData getContactResult;
		ChatMessageItem chatMessageItem;
		AnalyzeNetData net;
		public getSimpleContactInfoAndCreateInformationTask(String contactId, ChatMessageItem chatMessageItem){
			this.contactId = contactId;
			this.chatMessageItem = chatMessageItem;
			getContactResult = new NetResultData();
			net = new AnalyzeNetData(staticContext);
		}
		@Override
		protected String[] doInBackground(Void... params) {
			// The network result is kept in a field for onPostExecute; the returned array is
			// unused and always null.
			getContactResult = net.getSimpleContactInfo(contactId);
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// Only a non-null result with code 1 is treated as a usable contact, and its data
			// object is cast to SimpleUserInfoItem; any other result falls through to creating the
			// notification directly.
			if(getContactResult != null && getContactResult.getCode() == 1){
				SimpleUserInfoItem simpleItem = (SimpleUserInfoItem) getContactResult.getDataObject();
				//添加联系人，创建聊天消息通知，发送广播更新列表
				ContactsItem item = new ContactsItem();
				item.setContactId(simpleItem.getUserId());
				item.setHeadImage(simpleItem.getFacepath());
				item.setName(simpleItem.getNickname());
				item.setFlag(0);
				
				ContactsManager contactsManager = new ContactsManager(staticContext);
				contactsManager.createContact(item);
				
				InformationManager im = new InformationManager(staticContext);
				// This chat link built from the user id is the key used to find an existing
				// notification for that user.
				String body = "quanquan://chat?friendid=" + simpleItem.getUserId();
				InformationItem imItem = im.findInformation(body);
				//如果这个用户的通知项已经存在，更新通知项，否则创建新的
				if(imItem != null){
					//更新通知项
					imItem.setTitle(item.getName());
					// In this branch the existing notification is only retitled and a broadcast
					// asks the list to refresh; createChatInformation is not called for this
					// message.
					im.updateInformation(imItem);
					
					//发送广播通知更新
					Intent updateIntent = new Intent();
					updateIntent.setAction("com.quanquan.UpdateInformation");
					staticContext.sendBroadcast(updateIntent);
					
				}else{
					im.createChatInformation(chatMessageItem);
				}
			}else{
				//加载联系人失败或联系人数据存在错误
				InformationManager im = new InformationManager(staticContext);
				im.createChatInformation(chatMessageItem);
			}
		}
	}
}
