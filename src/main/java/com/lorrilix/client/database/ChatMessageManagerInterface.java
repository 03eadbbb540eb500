package com.lorrilix.client.database;

import com.lorrilix.client.data.ChatMessageItem;

import java.util.List;

/**
 * Local chat message storage keyed by local id and chat id.
 */
public interface ChatMessageManagerInterface {

	/**
	 *	create a Chat Message
	 * 	return the inserted id
	 */
	public long createChatMessage(ChatMessageItem c);
	
	/**
	 * delete one Chat Message by given Chat Message id
	 */
	public boolean deleteChatMessage(long Id);
	
	/**
	 * delete the Chat Messages of the given chat id
	 */
	public boolean deleteChatMessagebycontact(String contactId);
	
	public ChatMessageItem findChatMessage(long Id);

	public void ChatMessageSendError(ChatMessageItem c);
	public void ChatMessageSuccess(ChatMessageItem c);
	/**
	 * A time of 0 returns the newest page. Otherwise it returns messages older than the time,
	 * filtered by chat type.
	 */
	public List<ChatMessageItem> ChatMessageByChatID(Long time, String chatID, int type);
	public List<ChatMessageItem> AllChatMessageByChatID();
	
	/**
     * delete all Chat Messages
     */
	public boolean ClearData();

}
