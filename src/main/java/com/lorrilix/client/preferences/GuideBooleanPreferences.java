/*
 * Stores named boolean guide flags, such as whether to show a red dot, in their own private
 * preferences file, so a key here is separate from the same key in GuidePreferences.
 */
package com.lorrilix.client.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页面的boolean首选项
 * 
 * 
 * 记录引导页的状态信息，比如是否显示红点等
 */
public class GuideBooleanPreferences {
	
	public static final String name = "guideboolean_pref";
	
	//个人信息的键记录
	public static final String KEY_AVATAR = "avatar";
	public static final String KEY_CUSTOM_SERVICE = "customservice";
	
	
	private SharedPreferences pref;
	
	public GuideBooleanPreferences(Context context){
		
		pref = context.getSharedPreferences(name,Context.MODE_PRIVATE);
	}
	
	
	public void setGuideShow(String key, boolean isShow){
		
		pref.edit().putBoolean(key, isShow).commit();
	}
	
	public boolean isGuideShow(String key, boolean defaultValue) {
		// The caller's default is returned until the key has been set.
		return pref.getBoolean(key, defaultValue);
	}
}
