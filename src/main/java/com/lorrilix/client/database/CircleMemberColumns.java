/*
 * Names the circle_member table and its columns. CircleManager links members to circles through
 * circle_id and reads extend to tell current members from removed ones, which have extend '0'.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

public class CircleMemberColumns implements BaseColumns{
	public static final String TABLE_NAME = "circle_member";
	public static final String AVATAR = "avatar";
	public static final String USER_ID = "user_id";
	public static final String CIRCLE_ID = "circle_id";
	public static final String CIRCLE_NAME = "circle_name";
	public static final String EXTEND = "extend";
	public static final String NICKNAME = "nickname";
	public static final String INDEX_CIRCLE_MEMBER = "index_circle_member";

}
