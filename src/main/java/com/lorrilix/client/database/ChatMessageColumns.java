/*
 * Column names for the chat message table, with _ID inherited from BaseColumns; ChatMessageManager
 * builds its ContentValues, selections, sort orders and cursor reads from these constants.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class ChatMessageColumns implements BaseColumns {
    public static final String TABLE_NAME = "chatmessage";
    public static final String CHAT_ID = "chat_id";
    public static final String ChatMsgTime = "time";
    public static final String ChatMsgType = "type";
    public static final String ChatMsgStatus = "status";//1为发送失败，3为发送成功
    public static final String SENDER = "sender";
    public static final String ChatMsgContent = "content";
	public static final String ChatMsgExtra = "extra";
	public static final String CHATMSGKEY = "key";
	public static final String ChatType = "chattype";//聊天类型
	
}
