/*
 * Names the addcontacts table and its columns; _ID comes from BaseColumns, and AddContactsManager
 * uses these names for values, selections and cursor reads.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class AddContactsColumns implements BaseColumns {
    public static final String TABLE_NAME = "addcontacts";
    public static final String ContactID = "contactid";
    public static final String ContactName = "name";
    public static final String ContactHead = "headimage";
    public static final String AddTime = "addtime";
    public static final String Add = "isadd";
    public static final String Details = "details";
}
