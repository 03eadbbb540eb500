/*
 * Stores and reads notice rows in the noticedata table. Single-row create, find, update, list and
 * clear go through a ContentResolver at the noticedata path of com.lorrilix.Database. bulkInsert
 * instead opens the database with DbHelper and writes to NoticeDataColumns.TABLE_NAME inside one
 * transaction. Both write paths build their values with getArgsFromPushData, and resolver reads go
 * through cursorToNoticeContentItem, so a new column has to be added to both helpers.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lorrilix.client3_0.data.NoticeContentItem;

import java.util.ArrayList;
import java.util.List;

public class NoticeDataManager implements NoticeDataManagerInterface
{
	/**
	 * This field is package-private, and each method fetches it again from context when it is
	 * null.
	 */
	ContentResolver resolver;
	Context context;
	Uri NoticeData_Uri = Uri
	.parse("content://com.lorrilix.Database/name/noticedata");
	public NoticeDataManager(Context context)
	{
		super();
		this.context = context;
		resolver = context.getContentResolver();
	}
	@Override
	public long createNoticeData(NoticeContentItem item)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		ContentValues args = getArgsFromPushData(item);
		Uri result = resolver.insert(NoticeData_Uri, args);
		// The returned Uri's full text is parsed as a long; a null Uri or non-numeric text throws.
		long id = Long.parseLong(result.toString());
		return id;
	}
	
	/**
	 * Converts each item with the same mapping used for single inserts, then hands the array to
	 * bulkInsert and returns its count of rows written.
	 */
	public int bulkInsertNotice(List<NoticeContentItem> array)
	{
		int sum = array.size();
		ContentValues[] values = new ContentValues[sum + 10];
		for (int i=0; i<array.size(); i++)
		{
			values[i] = getArgsFromPushData(array.get(i));
		}
				
		return bulkInsert(values);
	}
	
	
	/**
	 * Writes go straight to the table through DbHelper rather than the resolver, inside one
	 * transaction. SQLiteDatabase.insert returns -1 for a row it could not add, so insertSum
	 * starts at values.length and drops by one for each such row. For example, five values with
	 * one rejected return 4.
	 */
	public int bulkInsert(ContentValues[] values)
	{
		//批量插入
		DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int insertSum = values.length;
        
        db.beginTransaction();
        int count = values.length;
        try
        {
            for(int i=0; i<count; i++)
            {
            	if (db.insert(NoticeDataColumns.TABLE_NAME, null, values[i]) <0)
            	{
            		insertSum--;
            	}
            }
            // This line is reached only if the loop finishes without throwing. endTransaction in
            // the finally block then commits. If an exception escapes, it rolls back every row
            // written by this call.
            db.setTransactionSuccessful();
        }
        finally
        {
        	db.endTransaction();
        }
        
		return insertSum;
	}
	@Override
	public NoticeContentItem findNoticeDataItem(long Id)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		// The lookup uses the _ID row id. The returned item's id, however, is read from the
		// noticedata_itemid column, so the argument and item.getId() come from different columns.
		Cursor cursor = resolver.query(NoticeData_Uri, null, BaseColumns._ID
				+ " = " + Id, null, null);
		List<NoticeContentItem> list = cursorToNoticeContentItem(cursor);
		return list.size() > 0 ? list.get(0)
				: null;
	}
	@Override
	public boolean UpdateNoticeItemByItemId(NoticeContentItem item)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		ContentValues args = getArgsFromPushData(item);
		// Rows are matched on noticedata_itemid against item.getId(), the same value
		// getArgsFromPushData writes into that column.
		resolver.update(NoticeData_Uri, args, NoticeDataColumns.NOTICEDATA_ITEMID + " = ?",
				new String[] { String.valueOf(item.getId()) });
		return false;
	}
	
	@Override
	public ArrayList<NoticeContentItem> GetNoticeDataItemList()
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(NoticeData_Uri, 
				new String[] { "*" }, null, null, 
				NoticeDataColumns.NOTICEDATA_TIME + " DESC");//按时间降序排列
		return cursorToNoticeContentItem(cursor);
	}
	
	@Override
	public boolean ClearData()
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		boolean z = false;
		try
		{
			// A null selection removes every notice row. The method returns true if delete
			// returned without throwing, even when no rows existed.
			resolver.delete(NoticeData_Uri, null, null);
			z = true;
		}
		catch (Exception e)
		{
			
		}
		return z;
	}
	
	private ContentValues getArgsFromPushData(NoticeContentItem item)
	{
		ContentValues args = new ContentValues();
		// _ID is not among these values, so neither insert path supplies a row id.
		args.put(NoticeDataColumns.NOTICEDATA_ITEMID, item.getId());
		args.put(NoticeDataColumns.NOTICEDATA_TITLE, item.getTitle());
		args.put(NoticeDataColumns.NOTICEDATA_CONTENT, item.getContent());
		args.put(NoticeDataColumns.NOTICEDATA_TIME, item.getTime());
		args.put(NoticeDataColumns.NOTICEDATA_SUBTYPE, item.getSubtype());
		args.put(NoticeDataColumns.NOTICEDATA_OUTORIN, item.getOutorin());
		args.put(NoticeDataColumns.NOTICEDATA_FROM, item.getFrom());
		args.put(NoticeDataColumns.NOTICEDATA_READNUM, item.getReadnum());
		args.put(NoticeDataColumns.NOTICEDATA_ALL, item.getAll());
		args.put(NoticeDataColumns.NOTICEDATA_CONFIRMORNOT, item.getConfirmornot());
		args.put(NoticeDataColumns.NOTICEDATA_URL, item.getUrl());
		args.put(NoticeDataColumns.NOTICEDATA_KINDID, item.getKindId());
		args.put(NoticeDataColumns.NOTICEDATA_KINDTEXT, item.getKindText());
		args.put(NoticeDataColumns.NOTICEDATA_ISCOLLECTION, item.getIsCollection());
		args.put(NoticeDataColumns.NOTICEDATA_UNREADNUM, item.getUnReadNum());
		return args;
	}

	private ArrayList<NoticeContentItem> cursorToNoticeContentItem(Cursor cursor)
	{
		ArrayList<NoticeContentItem> list = new ArrayList<NoticeContentItem>();
		if (cursor != null)
		{
			int indexItemId = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_ITEMID);
			int indexTitle = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_TITLE);
			int indexContent = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_CONTENT);
			int indexTime = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_TIME);
			int indexSubtype = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_SUBTYPE);
			int indexOutOrIn = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_OUTORIN);
			int indexFrom = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_FROM);
			int indexReadNum = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_READNUM);
			int indexAll = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_ALL);
			int indexConfirmOrNot = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_CONFIRMORNOT);
			int indexUrl = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_URL);
			int indexKindId = cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_KINDID);
			int indexKindText= cursor
			.getColumnIndex(NoticeDataColumns.NOTICEDATA_KINDTEXT);
			int indexIsCollection = cursor.getColumnIndex(NoticeDataColumns.NOTICEDATA_ISCOLLECTION);
			int indexUnReadNum = cursor.getColumnIndex(NoticeDataColumns.NOTICEDATA_UNREADNUM);
			// An empty cursor gives an empty list, because moveToFirst leaves it after the last
			// row and the loop never runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				NoticeContentItem item = new NoticeContentItem();
				// _ID is not read, so items built here carry only the itemid as their id.
				item.setId(cursor.getString(indexItemId));
				item.setTitle(cursor.getString(indexTitle));
				item.setContent(cursor.getString(indexContent));
				item.setTime(cursor.getString(indexTime));
				item.setSubtype(cursor.getInt(indexSubtype));
				item.setOutorin(cursor.getInt(indexOutOrIn));
				item.setFrom(cursor.getString(indexFrom));
				item.setReadnum(cursor.getInt(indexReadNum));
				item.setAll(cursor.getInt(indexAll));
				item.setConfirmornot(cursor.getInt(indexConfirmOrNot));
				item.setUrl(cursor.getString(indexUrl));
				item.setKindId(cursor.getString(indexKindId));
				item.setKindText(cursor.getString(indexKindText));
				item.setIsCollection(cursor.getInt(indexIsCollection));
				item.setUnReadNum(cursor.getInt(indexUnReadNum));
				list.add(item);
				cursor.moveToNext();
			}
			// The cursor is closed before returning, and a null cursor yields an empty list.
			cursor.close();
		}
		return list;
	}
	
}
