/*
 * Names of the SharedPreferences files the client opens, kept in one place so every reader and
 * writer uses the same file. Changing a value makes data saved under the old name unreachable.
 */
package com.lorrilix.client.utils;

public class SharePreferencesName {

	public static final String UserInforName = "Userdata";
	public static final String LoginDataStatustName = "LoginDataStatusPreference";
	public static final String VerifiedTimeName = "VerifiedTimeData";
	public static final String NewsReadRecordName = "NewsReadIDDataPreference";
	public static final String RoleTypeListName = "quanquan_3_0RoleType";
	public static final String RedDotName = "quanquan_3_0RedDot";
	public static final String VersionName = "quanquan_3_0version";
	
	public static final String ReRegistrerPreName="re_register_preference";
	
}
