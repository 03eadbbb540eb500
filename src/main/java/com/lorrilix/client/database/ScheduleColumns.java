/*
 * Names the schedule table and its content, time and address columns, with _ID inherited from
 * BaseColumns.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class ScheduleColumns implements BaseColumns {
	public static final String TABLE_NAME = "schedule";
	public static final String CONTENT = "content";
	public static final String TIME = "time";
	public static final String ADDRESS = "address";
}
