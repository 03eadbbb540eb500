/*
 * Names the terms table and its columns as TermsManager uses them; _ID comes from BaseColumns.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class TermsColumns implements BaseColumns {
	public static final String TABLE_NAME = "terms";
	
	public static final String TERMID = "termid" ;
	public static final String TERMNAME = "termname";
	public static final String STARTTIME = "starttime";
	public static final String ENDTIME = "endtime" ;
	/**
	 * The four time columns hold epoch millis, as TermsManager writes them.
	 */
	public static final String LASTTERMTIME = "lasttermtime";
	public static final String NEXTTERMTIME = "nexttermtime" ;
	public static final String SCHOOLEVENT = "schoolevent";
	public static final String CLASSTIMETABLE = "classtimetable" ;
}
