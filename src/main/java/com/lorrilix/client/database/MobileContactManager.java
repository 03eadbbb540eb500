/*
 * Stores and reads mobile contact rows through a ContentResolver at the mobilecontact path of the
 * com.lorrilix.Database provider. Each public method first restores the resolver if it is null. A
 * write maps a MobileContactItem to ContentValues with getArgsFromMobileContacts before an insert
 * or update. A read runs a query and hands the cursor to cursorToMobileContactsItem, which turns
 * each row into an item and closes the cursor. Both helpers must use the same column names:
 * activitiesName, mobileid, phone and details.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class MobileContactManager implements MobileContactManagerInterface
{
	/**
	 * This field is package-private, so other classes in the package can replace it or set it to
	 * null. Each method fetches it again from context when it is null, which is why context is
	 * kept.
	 */
	ContentResolver resolver;
	Context context;
	Uri MobileContact_Uri = Uri
	.parse("content://com.lorrilix.Database/name/mobilecontact");
	public MobileContactManager(Context context)
	{
		super();
		this.context = context;
		resolver = context.getContentResolver();
	}
	
	
	@Override
	public long createMobileContact(MobileContactItem c)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		ContentValues args = getArgsFromMobileContacts(c);
		Uri result = resolver.insert(MobileContact_Uri, args);
		// The whole returned Uri string is parsed as a long, so the provider must answer with a
		// plain decimal number. A null Uri or any other text throws instead of returning an id.
		long id = Long.parseLong(result.toString());
		return id;
	}

	@Override
	public MobileContactItem findMobileContact(long Id)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(MobileContact_Uri, null, BaseColumns._ID
				+ " = " + Id, null, null);
		List<MobileContactItem> MobileContact_list = cursorToMobileContactsItem(cursor);
		// Only the first matching row is returned; no match gives null.
		return MobileContact_list.size() > 0 ? MobileContact_list.get(0)
				: null;
	}

	@Override
	public MobileContactItem findMobileContact(String MobileContactName)
	{
		MobileContactItem item;
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		try
		{
			// The name is matched against activitiesName, the same column
			// getArgsFromMobileContacts fills from getName. It is bound as an argument, so quotes
			// in it need no escaping.
			Cursor cursor = resolver.query(MobileContact_Uri, null,
					"activitiesName=?", new String[] { MobileContactName }, null);
			List<MobileContactItem> MobileContact_list = cursorToMobileContactsItem(cursor);
			item = MobileContact_list.size() > 0 ? MobileContact_list
					.get(0) : null;
		}
		catch (Exception e)
		{
			// Any failure in the query or mapping is printed and reported as null, which is the
			// same result as no match.
			e.printStackTrace();
			item = null;
		}
		return item;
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
			// A null selection deletes every row at the Uri. z becomes true once delete returns,
			// whatever the count, and stays false if delete throws, because the catch ignores the
			// exception.
			resolver.delete(MobileContact_Uri, null, null);
			z = true;
		}
		catch (Exception e)
		{
			
		}
		return z;
	}
	@Override
	public List<MobileContactItem> GetMobileContact()
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(MobileContact_Uri, 
				new String[] { "*" }, null, null, null);
		return cursorToMobileContactsItem(cursor);
	}
	@Override
	public boolean UpdateMobileContact(MobileContactItem c)
	{
		if (resolver == null)
		{
			resolver = context.getContentResolver();
		}
		ContentValues args = getArgsFromMobileContacts(c);
		// The row is chosen by c.getId() while the new values come from the item's fields. The
		// method returns true only when the provider reports at least one changed row.
		int rows = resolver.update(MobileContact_Uri, args, BaseColumns._ID + " = " + c.getId(), null);
		return rows > 0;
	}
	
	
	private ContentValues getArgsFromMobileContacts(MobileContactItem c)
	{
		ContentValues args = new ContentValues();
		args.put(BaseColumns._ID, c.getContactId());
		args.put("activitiesName", c.getName());
		args.put("mobileid", c.getContactId());
		args.put("phone", c.getPhone());
		args.put("details", c.getDetails());
		return args;
	}

	private List<MobileContactItem> cursorToMobileContactsItem(Cursor cursor)
	{
		List<MobileContactItem> list = new ArrayList<MobileContactItem>();
		if (cursor != null)
		{
			int indexId = cursor.getColumnIndex(BaseColumns._ID);
			int indexMobileContactid = cursor
			.getColumnIndex("mobileid");
			int indexMobileName = cursor
			.getColumnIndex("activitiesName");
			int indexMobilePhone = cursor
			.getColumnIndex("phone");
			int indexDetails = cursor
			.getColumnIndex("details");
			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and an empty list comes back. A null cursor also gives an empty list.
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				MobileContactItem m = new MobileContactItem();
				m.setId(cursor.getInt(indexId));
				m.setName(cursor.getString(indexMobileName));
				m.setPhone(cursor.getString(indexMobilePhone));
				m.setContactId(cursor.getString(indexMobileContactid));
				m.setDetails(cursor.getString(indexDetails));
				list.add(m);
				cursor.moveToNext();
			}
			// The cursor is closed here, so callers must not use it again.
			cursor.close();
		}
		return list;
	}
}
