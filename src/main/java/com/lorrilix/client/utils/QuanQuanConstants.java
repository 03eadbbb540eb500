/*
 * Groups the integer codes used across the client: circle kinds, how a viewer relates to a profile
 * owner, which owner field is being edited, request outcomes, alarm kinds and one request code.
 * Numbering restarts at 0 or 1 in each group, so equal numbers from different groups must not be
 * compared.
 */
package com.lorrilix.client.utils;

public class QuanQuanConstants {
	public static final int CIRCLE_TYPE_COMMON = 1;
	public static final int CIRCLE_TYPE_CLASS = 2;
	public static final int CIRCLE_TYPE_COURSE = 3;
	public static final int CIRCLE_TYPE_AMUSEMENT = 4;
	public static final int CIRCLE_TYPE_ASSOCIATION = 5;
	
	public static final int OWNER_TYPE = 1;
	public static final int FRIEND_TYPE = 2;
	public static final int STRANGER_TYPE = 3;
	public static final int MY_STUDENT = 4;
	
	public static final int OWNER_INFOR_EDIT_TYPE_UNEDITABLE = 0;
	public static final int OWNER_INFOR_EDIT_TYPE_EDITABLE_NICKNAME = 1;
	public static final int OWNER_INFOR_EDIT_TYPE_EDITABLE_BIRTHDAY = 2;
	public static final int OWNER_INFOR_EDIT_TYPE_EDITABLE_PHONE=3;
	public static final int OWNER_INFOR_EDIT_TYPE_EDITABLE_EMAIL=4;
	
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;
	public static final int NET_ERROR = 3;
	
	public static final int ALARM_TYPE_CLASS = 1;
	public static final int ALARM_TYPE_SCHEDULE = 2;
	
	public static final int MESSAGE_REQUEST_CODE = 10;
}
