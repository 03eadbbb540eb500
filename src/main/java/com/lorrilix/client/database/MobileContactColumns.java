/*
 * Holds the table name and column names of a mobile contact table, taking _ID and _COUNT from
 * BaseColumns.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class MobileContactColumns implements BaseColumns{
	public static final String TABLE_NAME = "mobilecontact";
	public static final String MOBILE_CONTACT_NAME = "activitiesName";
	public static final String DETAILS = "details";
	public static final String MOBILE_CONTACT_PHONE = "phone";
	public static final String MOBILE_CONTACT_ID = "mobileid";
}
