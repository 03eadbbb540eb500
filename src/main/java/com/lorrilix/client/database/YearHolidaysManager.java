/*
 * Reads and writes year-holiday rows through a content provider at a fixed Uri. Each public method
 * first makes sure a resolver exists, then builds a where clause on the year column.
 * getArgsFromTerm turns an item into insert values. cursorToTermItem turns any query result into a
 * list and closes the cursor. Only insert lets its exceptions escape; the other calls catch them
 * and fall back to null or false.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class YearHolidaysManager implements YearHolidaysManagerInterface {

	/**
	 * Every query, insert and delete targets this single table Uri.
	 */
	Uri YearHolidaysUri = Uri
			.parse("content://com.lorrilix.Database/name/yearholidays");

	Context context;

	ContentResolver resolver;

	public YearHolidaysManager(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}

	@Override
	public long createYearHolidays(YearHolidaysItem t) {

		// The resolver is fetched again lazily in case it is null.
		if (resolver == null)
			resolver = context.getContentResolver();

		ContentValues args = getArgsFromTerm(t);

		Uri result = resolver.insert(YearHolidaysUri, args);

		// The whole returned Uri string is parsed as the row id, so the provider must return a
		// bare number here, or this throws NumberFormatException.
		long id = Long.parseLong(result.toString());

		return id;
	}

	@Override
	public YearHolidaysItem findYearHolidays(int year) {

		YearHolidaysItem item = null;
		try {
			if (resolver == null)
				resolver = context.getContentResolver();

			// The int year is concatenated straight into the clause, for example "year = 2020",
			// with no selection arguments.
			String whereClause = YearHolidaysColumns.YEAR + " = " + year;

			Cursor cursor = resolver.query(YearHolidaysUri, null, whereClause,
					null, null);

			List<YearHolidaysItem> YearHolidaysList = cursorToTermItem(cursor);

			// When several rows share a year, only the first one the cursor returns is kept.
			item = YearHolidaysList.size() > 0 ? YearHolidaysList.get(0) : null;
		} catch (Exception e) {
		}
		return item;
	}

	@Override
	public boolean DeleteYearHolidays(int year) {

		boolean flag = false;
		try {
			if (resolver == null)
				resolver = context.getContentResolver();

			String whereClause = YearHolidaysColumns.YEAR + " = " + year;

			int result = resolver.delete(YearHolidaysUri, whereClause, null);

			// Reports true only if at least one row matched the year.
			if (result > 0)
				flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public List<YearHolidaysItem> FindYearHolidays() {

		try {
			if (resolver == null)
				resolver = context.getContentResolver();

			Cursor cursor = resolver.query(YearHolidaysUri, null, null, null,
					null);

			List<YearHolidaysItem> list = cursorToTermItem(cursor);

			// An empty table gives null instead of an empty list, so callers must check for null.
			if (list.size() > 0)
				return list;
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean ClearData() {

		if (resolver == null)
			resolver = context.getContentResolver();

		boolean flag = false;
		try {
			// Success here means only that delete did not throw; deleting zero rows still returns
			// true.
			resolver.delete(YearHolidaysUri, null, null);
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * The id is left out so the provider assigns it. TIME is not written.
	 */
	private ContentValues getArgsFromTerm(YearHolidaysItem t) {

		ContentValues args = new ContentValues();

		args.put(YearHolidaysColumns.YEAR, t.getYear());
		args.put(YearHolidaysColumns.EVENT, t.getEvents());

		return args;
	}

	private List<YearHolidaysItem> cursorToTermItem(Cursor cursor) {

		List<YearHolidaysItem> YearHolidayslist = new ArrayList<YearHolidaysItem>();

		if (cursor != null) {

			// The indexes are looked up once, before the loop, since every row has the same
			// columns.
			int indexId = cursor.getColumnIndex(YearHolidaysColumns._ID);
			int indexYear = cursor.getColumnIndex(YearHolidaysColumns.YEAR);
			int indexEvent = cursor.getColumnIndex(YearHolidaysColumns.EVENT);

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				YearHolidaysItem year = new YearHolidaysItem();

				year.setID(cursor.getInt(indexId));
				year.setYear(cursor.getInt(indexYear));
				year.setEvents(cursor.getString(indexEvent));

				YearHolidayslist.add(year);
			}
			cursor.close();
		}
		return YearHolidayslist;

	}
}
