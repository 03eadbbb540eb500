/*
 * Stores one invite code for re-registration in a private preferences file; getInviteCode returns
 * null until a code is set.
 */
package com.lorrilix.client.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class ReRegistrerPreferences {
	
	private final static String INVITE_CODE = "invite_code";
	
	private SharedPreferences pref;
	public ReRegistrerPreferences(Context context){
		pref = context.getSharedPreferences("re_register_preference",Context.MODE_PRIVATE);
	}
	
	public String getInviteCode(){
		return pref.getString(INVITE_CODE, null);
	}
	
	public void setInviteCode(String inviteCode){
		// Passing null removes the stored code, so the next read returns null again.
		pref.edit().putString(INVITE_CODE, inviteCode).commit();
	}
}
