/*
 * Column names for the class time-and-location table, plus the _ID from BaseColumns, shared by the
 * writers and readers in ClassManager.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class ClassTimeAndLocationColumns implements BaseColumns {
	public static final String TABLE_NAME= "classtimeandloc";
	
	public static final String CLASSID="classid";
	public static final String WEEK="week";
	public static final String DAYS="days";
	public static final String STARTHOURS="start";
	public static final String LENTHHOURS="lenth";
	public static final String LOCATION="location";
}
