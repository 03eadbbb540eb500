/*
 * Declares push-data storage operations: create, find and update by row id, list all rows or only
 * rows with given src values, and clear.
 */
package com.lorrilix.client.database;

import com.lorrilix.client3_0.data.PushDataItem;

import java.util.ArrayList;

public interface PushDataManagerInterface
{
	public long createPushData(PushDataItem item); 
	
	public PushDataItem findPushDataItem(long Id);
	
	public boolean UpdatePushDataItemById(PushDataItem item);
	
	public ArrayList<PushDataItem> GetPushDataItemList();
	
	public ArrayList<PushDataItem> GetPushDataItemListBySrc(int[] srcArray);
	
	public boolean ClearData();
}
