/*
 * Collects the string constants used as action names for information updates, logout, status
 * switches, group list changes and red-dot badges.
 */
package com.lorrilix.client.utils;

/**
 * This class is used to store our customised actions.
 */
public class MyActions {
	/**
	 * Each value must match exactly between the code that sends an action and the code that
	 * listens for it. Changing a string breaks any listener still using the old text.
	 */
	public static final String MY_ACTION_UPDATE_INFORMATION = "com.quanquan.UpdateInformation";
	public static final String MY_ACTION_ADD_INFO = "com.quanquan.addinformation";
	public static final String MY_ACTION_SWITCH_STATUS = "com.quanquan.SwitchStatus";
	public static final String MY_ACTION_LOGOUT = "com.quanquan.logout";
	public static final String MY_ACTION_TEACHER_AUTH_SUCCESS = "com.quanquan.teacherauthsuccess";
	public static final String MY_ACTION_UPDATE_NOTICE = "com.quanquan.updatenotice";
	public static final String MY_ACTION_UPDATE_DECLARATION = "com.quanquan.updatedeclaration";
	public static final String MY_ACTION_UPDATE_LEAVE = "com.quanquan.updateleave";
	 
	// Actions for group list changes.
	public static final String MY_ACTION_GROUPLIST_DELETED = "com.quanquan.grouplistdeleted";
	public static final String MY_ACTION_GROUPLIST_NAME_MODIFIED = "com.quanquan.grouplistnamemodified";
	// Actions to add and remove red dots.
	public static final String MY_ACTION_ADD_REDDOT = "com.quanquan.addreddot";
	public static final String MY_ACTION_REMOVE_REDDOT = "com.quanquan.removereddot";
	
	// Actions that used to add, update and dismiss red dots on tabs.
	public static final String MY_ACTION_TAB_REDDOT_ADD = "com.quanquan.tabreddotadd";
	public static final String MY_ACTION_TAB_REDDOT_UPDATE = "com.quanquan.tabreddotupdate";
	public static final String MY_ACTION_TAB_REDDOT_DISMISS = "com.quanquan.tabreddotdismiss";
	
	// Actions that used to add, update and dismiss app admin red dots.
	public static final String MY_ACTION_APP_ADMIN_REDDOT_ADD = "com.quanquan.appadminreddotadd";
	public static final String MY_ACTION_APP_ADMIN_REDDOT_UPDATE = "com.quanquan.appadminreddotupdate";
	public static final String MY_ACTION_APP_ADMIN_REDDOT_DISMISS = "com.quanquan.appadminreddotdismiss";
}
