/*
 * Stores boolean flags in the "LoginDataStatusPreference" shared preferences file, keyed by the
 * string constants below or any other key. Writes go through one reused editor and are committed
 * at once. Reads return false for any key never written or after a clear.
 */
package com.lorrilix.client3_0.data;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginStatusPrefData {
	public final static String LOGIN_GOT_FRIEND_LIST_DATA = "loginGotFriendList";
	public final static String LOGIN_GOT_CURRICULUMN_DATA = "loginGotCurriculumn";

	
	private Context context;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	public LoginStatusPrefData(Context context) {
		this.context = context;
		pref = context.getSharedPreferences("LoginDataStatusPreference",
				Context.MODE_APPEND);
		// A single editor is created once and reused for every later write and clear.
		editor = pref.edit();
	}

	public void setLoginStatusData(String setLoginStatusType, boolean setLoginStatusvalue) {
		editor.putBoolean(setLoginStatusType, setLoginStatusvalue);
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}

	public boolean getLoginStatusData(String getLoginStatusType) {
		// A missing key reads as false.
		return pref.getBoolean(getLoginStatusType, false);
	}

	/**
	 * Removes every key in this preferences file, both constants included, not only one group.
	 */
	public void ClearRoleList() {
		editor.clear();
		editor.commit();
	}

}
