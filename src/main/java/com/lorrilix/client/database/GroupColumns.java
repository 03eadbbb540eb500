/*
 * Names the groups table and its columns; DbHelper's create statement and GroupManager's queries
 * both build their SQL from these strings.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class GroupColumns implements BaseColumns {

    // table name
    public static final String TABLE_NAME = "groups";

    public static final String GroupID = "group_id";
    public static final String ownerID = "owner_id";
    public static final String GroupName = "name";
    public static final String AddTime = "add_time";
    public static final String Details = "details";

}
