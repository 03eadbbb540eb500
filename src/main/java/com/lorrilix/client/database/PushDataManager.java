/*
 * Keeps push messages in the pushdata table behind the com.lorrilix.Database provider. Each public
 * method gets the resolver again if it is null. Writes go through getArgsFromPushData and reads
 * through cursorToPushDataItem, which keep PushDataItem fields and PushDataColumns names in step.
 * A row is identified in two ways: the database _ID, read back into sqlId and used by
 * findPushDataItem and the update, and the pushdata_itemid text column used by
 * findPushDataItemByItemId.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lorrilix.client3_0.data.PushDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 对推送数据库操作的实现
 */
public class PushDataManager implements PushDataManagerInterface
{
	/**
	 * This field is package-private, and each method fetches it again from context when it is
	 * null.
	 */
	ContentResolver resolver;
	Context context;
	Uri PushData_Uri = Uri
	.parse("content://com.lorrilix.Database/name/pushdata");
	public PushDataManager(Context context)
	{
		super();
		this.context = context;
		resolver = context.getContentResolver();
	}

	@Override
	public long createPushData(PushDataItem item)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		ContentValues args = getArgsFromPushData(item);
		Uri result = resolver.insert(PushData_Uri, args);
		// The returned Uri's full text is parsed as a long; a null Uri or non-numeric text throws.
		long id = Long.parseLong(result.toString());
		return id;
	}

	@Override
	public PushDataItem findPushDataItem(long Id)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(PushData_Uri, null, BaseColumns._ID
				+ " = " + Id, null, null);
		List<PushDataItem> list = cursorToPushDataItem(cursor);
		return list.size() > 0 ? list.get(0)
				: null;
	}
	
	public PushDataItem findPushDataItemByItemId(String itemId)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		// itemId is bound as an argument, so its text is compared as given. Only the first match
		// is returned, and no match gives null.
		Cursor cursor = resolver.query(PushData_Uri, null, PushDataColumns.PUSHDATA_ITEMID
				+ " = ?", new String[] { itemId }, null);
		List<PushDataItem> list = cursorToPushDataItem(cursor);
		return list.size() > 0 ? list.get(0)
				: null;
	}

	@Override
	public boolean UpdatePushDataItemById(PushDataItem item)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		ContentValues args = getArgsFromPushData(item);
		// The row is matched by getSqlId(), which cursorToPushDataItem sets from _ID. The method
		// returns true only when at least one row changed.
		return resolver.update(PushData_Uri, args, BaseColumns._ID + " = " + item.getSqlId(), null) > 0;
	}
	
	@Override
	public ArrayList<PushDataItem> GetPushDataItemList()
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(PushData_Uri, 
				new String[] { "*" }, null, null, 
				PushDataColumns.PUSHDATA_TIME + " DESC");//按时间降序排列
		return cursorToPushDataItem(cursor);
	}
	
	@Override
	public ArrayList<PushDataItem> GetPushDataItemListBySrc(int[] srcArray)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		// The filter is built as an OR chain over pushdata_src. For example, srcArray {1, 3} gives
		// "pushdata_src = 1 OR pushdata_src = 3".
		String selection = "";
		
		if (srcArray != null)
		{
			for (int i=0; i<srcArray.length; i++)
			{
				if (i == 0)
				{
					selection += (PushDataColumns.PUSHDATA_SRC + " = " + srcArray[i]);
				}
				else 
				{
					selection += (" OR " + PushDataColumns.PUSHDATA_SRC + " = " + srcArray[i]);
				}
			}
		}
		
		// A null or empty srcArray leaves the selection as an empty string.
		Cursor cursor = resolver.query(PushData_Uri, 
				new String[] { "*" }, selection, null, PushDataColumns.PUSHDATA_TIME + " DESC");//按时间降序排序
				
		return cursorToPushDataItem(cursor);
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
			// A null selection removes every push row. The method returns true if delete returned
			// without throwing, even when no rows existed.
			resolver.delete(PushData_Uri, null, null);
			z = true;
		}
		catch (Exception e)
		{
			
		}
		return z;
	}
	
	private ContentValues getArgsFromPushData(PushDataItem item)
	{
		ContentValues args = new ContentValues();
		// sqlId is not written here, so inserts and updates never set _ID themselves.
		args.put(PushDataColumns.PUSHDATA_AFFAIRID, item.getAffairId());
		args.put(PushDataColumns.PUSHDATA_PUSHID, item.getPushId());
		args.put(PushDataColumns.PUSHDATA_ITEMID, item.getItemId());
		args.put(PushDataColumns.PUSHDATA_CONTENT, item.getContent());
		args.put(PushDataColumns.PUSHDATA_TIME, item.getTime());
		args.put(PushDataColumns.PUSHDATA_FROM, item.getFrom());
		args.put(PushDataColumns.PUSHDATA_URL, item.getUrl());
		args.put(PushDataColumns.PUSHDATA_SRC, item.getSrc());
		args.put(PushDataColumns.PUSHDATA_SUBTYPE, item.getSubType());
		args.put(PushDataColumns.PUSHDATA_TITLE, item.getTitle());
		return args;
	}

	private ArrayList<PushDataItem> cursorToPushDataItem(Cursor cursor)
	{
		ArrayList<PushDataItem> list = new ArrayList<PushDataItem>();
		if (cursor != null)
		{
			int indexId = cursor.getColumnIndex(BaseColumns._ID);
			int indexAffairId = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_AFFAIRID);
			int indexPushId = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_PUSHID);
			int indexItemId = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_ITEMID);
			int indexContent = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_CONTENT);
			int indexTime = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_TIME);
			int indexFrom = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_FROM);
			int indexUrl = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_URL);
			int indexSrc = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_SRC);
			int indexSubtype = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_SUBTYPE);
			int indexTitle = cursor
			.getColumnIndex(PushDataColumns.PUSHDATA_TITLE);
			// An empty cursor skips the loop and yields an empty list, and a null cursor does the
			// same. The cursor is closed after the rows are read.
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				PushDataItem item = new PushDataItem();
				item.setSqlId(cursor.getLong(indexId));
				item.setAffairId(cursor.getString(indexAffairId));
				item.setPushId(cursor.getString(indexPushId));
				item.setItemId(cursor.getString(indexItemId));
				item.setContent(cursor.getString(indexContent));
				item.setTime(cursor.getString(indexTime));
				item.setFrom(cursor.getString(indexFrom));
				item.setUrl(cursor.getString(indexUrl));
				item.setSrc(cursor.getInt(indexSrc));
				item.setSubType(cursor.getInt(indexSubtype));
				item.setTitle(cursor.getString(indexTitle));
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}
}
