/*
 * Names the class table and its columns as string constants, with _ID coming from BaseColumns.
 * Some Java names differ from the stored names: TERMID maps to "period" and ATTENDNUMBER to
 * "attendnubmer". Queries must therefore use the constants, not the field names.
 */
package com.lorrilix.client.database;

import android.provider.BaseColumns;

/**
 * 用户课程表
 */
public class ClassColumns implements BaseColumns {

	public static final String TABLE_NAME = "class";
	/**
	 * 看圈圈标识课程ID
	 */
	public static final String QUANQUANID = "quanquanid";

	public static final String CLASSNAME = "classname";
	
	public static final String TERMID = "period";

	public static final String ATTENDNUMBER = "attendnubmer";
	
	public static final String CLASSID = "classid";

	public static final String TEACHER = "teacher";

	/**
	 * 课程教学安排
	 */
	public static final String DETAILS = "details";
	
	public static final String STATUS = "status";

	/**
	 * 是否共享
	 */
	public static final String ISSHARE = "isshare";
	
	public static final String TYPE = "type";
	
	public static final String CREATOR = "creator";
	
	public static final String ACADEMY = "academy";
	
	public static final String UNIVERSITY = "university";
	
	public static final String CREDIT = "credit";
	
	public static final String GREAD = "gread";
}
