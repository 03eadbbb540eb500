/*
 * Column names for the year-holidays table, which the manager uses to build content values, where
 * clauses and cursor lookups.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class YearHolidaysColumns implements BaseColumns {
	public YearHolidaysColumns() {
	}

	public final static String TABLE_NAME = "yearholidays";

	public final static String YEAR = "year";

	public final static String TIME = "year";

	public final static String EVENT = "events";
}
