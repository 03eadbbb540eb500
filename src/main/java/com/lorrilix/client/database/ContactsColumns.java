/*
 * Table and column names for stored contacts, with _ID from BaseColumns; field names differ from
 * the column text, so check each string value before using it in a query.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class ContactsColumns implements BaseColumns {
	public static final String TABLE_NAME = "contacts";
	
	public static final String ContactID = "contact_id";
	public static final String ContactName = "name";
	public static final String ContactEngname = "english_name";
	public static final String ContactHead = "head_image";
	public static final String IsActivity = "isactivity";
	public static final String Details = "details";
	public static final String Flag = "flag";
	public static final String Note = "note";
}
