/*
 * Names the schoolevents table and its columns; _ID and _COUNT come from BaseColumns.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class SchoolEventColumns implements BaseColumns {
	public static final String TABLE_NAME = "schoolevents";
	
	public static final String TERMID = "termid" ;
	public static final String LASTTERMTIME = "lasttermtime";
	public static final String NEXTTERMTIME = "nexttermtime" ;
}
