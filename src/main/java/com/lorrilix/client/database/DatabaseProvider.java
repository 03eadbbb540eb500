package com.lorrilix.client.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The app's own database (DbHelper) for the *Manager classes. Each table is reached at
 * content://com.lorrilix.Database/name/&lt;table&gt;. insert answers the new row id as the whole text
 * of the Uri (for example "42", or "-1" when the row is rejected), which the managers read with
 * Long.parseLong(result.toString()).
 */
public class DatabaseProvider extends ContentProvider {

	public static final String AUTHORITY = "com.lorrilix.Database";

	private static final String[] TABLES = {
			InformationColumns.TABLE_NAME,
			TermsColumns.TABLE_NAME,
			CircleColumns.TABLE_NAME,
			CircleMemberColumns.TABLE_NAME,
			ScheduleColumns.TABLE_NAME,
			PushDataColumns.TABLE_NAME,
			NoticeDataColumns.TABLE_NAME,
			YearHolidaysColumns.TABLE_NAME,
			ChatMessageColumns.TABLE_NAME,
			ContactsColumns.TABLE_NAME,
			GroupColumns.TABLE_NAME,
			ClassColumns.TABLE_NAME,
			ClassTimeAndLocationColumns.TABLE_NAME,
			MobileContactColumns.TABLE_NAME,
			AddContactsColumns.TABLE_NAME,
			BigDataStudentColumns.TABLE_NAME };

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		for (int i = 0; i < TABLES.length; i++) {
			uriMatcher.addURI(AUTHORITY, "name/" + TABLES[i], i);
		}
	}

	private DbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DbHelper(getContext());
		return true;
	}

	private String getTable(Uri uri) {
		int match = uriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[match];
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.lorrilix." + getTable(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table = getTable(uri);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = getTable(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = db.insert(table, null, values);
		return Uri.parse(String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = getTable(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update(table, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = getTable(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(table, selection, selectionArgs);
	}
}
