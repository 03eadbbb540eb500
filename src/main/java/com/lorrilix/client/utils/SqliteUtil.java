package com.lorrilix.client.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Schema checks used when upgrading the database.
 */
public class SqliteUtil {

	/**
	 * True when the table has a column of that name. It reads the column names of an empty query
	 * on the table; a missing table gives false.
	 */
	public static boolean checkColumnExist1(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
}
