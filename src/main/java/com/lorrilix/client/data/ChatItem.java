/*
 * Holds one conversation: its ID, type, sender name, group flag and an ordered message list.
 * Callers can append to the list, insert at its front, replace entries by message ID, or remove
 * entries.
 */
package com.lorrilix.client.data;

import java.util.ArrayList;
import java.util.List;

public class ChatItem {
	private String chatID;
	private int ChatType = 0;
	private String senderName = "";
	private List<ChatMessageItem> MsgArray = new ArrayList<ChatMessageItem>();
	private boolean isGroup;
	public ChatItem()
	{
		super();
	}	
	
	public String getChatID()
	{
		return chatID;
	}

	public void setChatID(String chatID)
	{
		this.chatID = chatID;
	}

	/**
	 * Returns the live list, so changes the caller makes show up here.
	 */
	public List<ChatMessageItem> getMsgArray()
	{
		return MsgArray;
	}

	public void setMsgArray(List<ChatMessageItem> msgArray)
	{
		MsgArray = msgArray;
	}
	
	public void AddMessage(ChatMessageItem c)
	{
		MsgArray.add(c);
	}
	public void AddMessageAtLast(ChatMessageItem c)
	{
		// Inserts at index 0, ahead of every existing message.
		MsgArray.add(0,c);
	}
	public void AddMessage(List<ChatMessageItem> msg_array)
	{
		MsgArray.addAll(msg_array);
	}
	/**
	 * Replaces every entry whose ID equals c's, not only the first; with no match, the list is
	 * unchanged.
	 */
	public void updateMessage(ChatMessageItem c)
	{
		long MsgID = c.getID();
		for(int i = 0;i<MsgArray.size();i++)
		{
			if(MsgArray.get(i).getID().longValue() == MsgID)
			{
				MsgArray.set(i, c);
			}
		}
	}
	public void RemoveMessage(ChatMessageItem c)
	{
		// Removes the first entry equal to c by equals, and leaves the list unchanged when none
		// matches.
		MsgArray.remove(c);
	}
	public boolean isGroup()
	{
		return isGroup;
	}

	public void setGroup(boolean isGroup)
	{
		this.isGroup = isGroup;
	}

	public int getChatType()
	{
		return ChatType;
	}

	public void setChatType(int chatType)
	{
		ChatType = chatType;
	}

	public String getSenderName()
	{
		return senderName;
	}

	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}
}
