package com.lorrilix.client.database;

import com.lorrilix.client3_0.data.NoticeContentItem;

import java.util.ArrayList;

public interface NoticeDataManagerInterface
{
	public long createNoticeData(NoticeContentItem item); 
	
	/**
	 * Looks up one notice by row id. Returns null when no row matches.
	 */
	public NoticeContentItem findNoticeDataItem(long Id);
	
	public boolean UpdateNoticeItemByItemId(NoticeContentItem item);
	
	public ArrayList<NoticeContentItem> GetNoticeDataItemList();
	
	public boolean ClearData();
}
