package com.lorrilix.client.data;

import java.util.ArrayList;

/**
 * Holder for one notification together with its per-user list. Counts are strings with no parsing
 * or range check, and fields left unset stay null.
 */
public class NotificationDetailItem {
	
	String id;
	String content;
	String date;
	String isNeedReply;
	String pushStatus;
	String readCnt;
	String unReadCnt;
	String replyCnt;
	String unReplyCnt;
	String cnt;
	
	/**
	 * Null until setUserItemList is called.
	 */
	ArrayList<NotificationUserItem> userItemList;
	
	public NotificationDetailItem() {
		
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the isNeedReply
	 */
	public String getIsNeedReply() {
		return isNeedReply;
	}

	/**
	 * @param isNeedReply the isNeedReply to set
	 */
	public void setIsNeedReply(String isNeedReply) {
		this.isNeedReply = isNeedReply;
	}

	/**
	 * @return the readCnt
	 */
	public String getReadCnt() {
		return readCnt;
	}

	/**
	 * @param readCnt the readCnt to set
	 */
	public void setReadCnt(String readCnt) {
		this.readCnt = readCnt;
	}

	/**
	 * @return the unReadCnt
	 */
	public String getUnReadCnt() {
		return unReadCnt;
	}

	/**
	 * @param unReadCnt the unReadCnt to set
	 */
	public void setUnReadCnt(String unReadCnt) {
		this.unReadCnt = unReadCnt;
	}

	/**
	 * @return the replyCnt
	 */
	public String getReplyCnt() {
		return replyCnt;
	}

	/**
	 * @param replyCnt the replyCnt to set
	 */
	public void setReplyCnt(String replyCnt) {
		this.replyCnt = replyCnt;
	}

	/**
	 * @return the unReplyCnt
	 */
	public String getUnReplyCnt() {
		return unReplyCnt;
	}

	/**
	 * @param unReplyCnt the unReplyCnt to set
	 */
	public void setUnReplyCnt(String unReplyCnt) {
		this.unReplyCnt = unReplyCnt;
	}
	
	/**
	 * @return the pushStatus
	 */
	public String getPushStatus() {
		return pushStatus;
	}
	
	/**
	 * @param pushStatus the pushStatus to set
	 */
	public void setPushStatus(String pushStatus) {
		this.pushStatus = pushStatus;
	}


	public String getCnt() {
		return cnt;
	}
	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	/**
	 * @return the userItemList
	 */
	public ArrayList<NotificationUserItem> getUserItemList() {
		// Returns the stored list itself, so changes made through it also change this item.
		return userItemList;
	}

	/**
	 * @param userItemList the userItemList to set
	 */
	public void setUserItemList(ArrayList<NotificationUserItem> userItemList) {
		// Keeps the caller's list by reference; no copy is made.
		this.userItemList = userItemList;
	}

}
