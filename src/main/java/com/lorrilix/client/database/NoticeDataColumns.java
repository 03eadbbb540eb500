/*
 * Gives the table name and column names for notice rows, with _ID inherited from BaseColumns.
 * NoticeDataManager uses the same constants to build ContentValues and to look up cursor column
 * indexes, so each string must match the matching column of the noticedata table.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class NoticeDataColumns implements BaseColumns
{
	public static final String TABLE_NAME = "noticedata";
	
	public static final String NOTICEDATA_ITEMID = "noticedata_itemid";
	
	public static final String NOTICEDATA_TITLE = "noticedata_title";
	
	public static final String NOTICEDATA_CONTENT = "noticedata_content";
	
	public static final String NOTICEDATA_TIME = "noticedata_time";
	
	public static final String NOTICEDATA_SUBTYPE = "noticedata_subtype";
	
	/**
	 * This value carries no noticedata_ prefix; the string, not the constant name, is what must
	 * match the column.
	 */
	public static final String NOTICEDATA_OUTORIN = "outorin";
	
	public static final String NOTICEDATA_FROM = "noticedata_from";
	
	public static final String NOTICEDATA_READNUM = "noticedata_readnum";
	
	public static final String NOTICEDATA_ALL = "noticedata_all";
	
	/**
	 * This is also stored under a bare name, as is isCollection below.
	 */
	public static final String NOTICEDATA_CONFIRMORNOT = "confirmornot";
	
	public static final String NOTICEDATA_URL = "noticedata_url";
	
	public static final String NOTICEDATA_KINDID = "noticedata_kindid";
	
	public static final String NOTICEDATA_KINDTEXT = "noticedata_kindtext";
	
	public static final String NOTICEDATA_ISCOLLECTION = "isCollection";
	
	public static final String NOTICEDATA_UNREADNUM = "noticedata_unreadnum";
}
