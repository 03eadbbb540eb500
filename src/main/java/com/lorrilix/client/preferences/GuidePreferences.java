/*
 * Keeps guide state in one private preferences file: boolean flags under caller-chosen keys, plus
 * two string-encoded sets per caller key, one under key + "_tabdot" for navigation tabs and one
 * under key + "_appdot" for the app page. Set updates read the stored string, convert it with
 * PreferencesUtil.stringToSet, change it and write it back with setToString. The add, set and get
 * methods for one kind must therefore get the same key. Because flags and sets share the file, a
 * flag key ending in one of those suffixes would land on a set's entry.
 */
package com.lorrilix.client.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * 引导页面的首选项
 * 
 * 
 * 包含三个功能用途：
 * 
 * 1.记录是否显示红点的状态
 * 
 * 2.导航页的切换引导
 * 
 * 3.“应用”界面的查看方式引导
 */
public class GuidePreferences {
	
	public static final String name = "guidereddot_pref";
	
	public static final String name2 = "guidereddot_pref2";
	
	
	
	
	//个人信息的键记录
	public static final String KEY_AVATAR = "avatar";
	public static final String KEY_CUSTOM_SERVICE = "customservice";
	public static final String KEY_NICKNAME = "nickname";
	public static final String KEY_SIGNATURE = "signature";
	
	/**
	 * Tab guide keys, numbered 0 to 3.
	 */
	public static final String KEY_TAB_INFORMATION = "tabGuide0";
	public static final String KEY_TAB_CALENDAR = "tabGuide1";
	public static final String KEY_TAB_CURRICULUM = "tabGuide2";
	public static final String KEY_TAB_APP = "tabGuide3";
	
	/**
	 * Device SDK level, read once when the class loads.
	 */
	public static final int currentVersion = Build.VERSION.SDK_INT;
	
	private SharedPreferences pref;
	
	public GuidePreferences(Context context){
		
		pref = context.getSharedPreferences(name,Context.MODE_PRIVATE);
	}
	
	
	public void setGuideShow(String key, boolean isShow){
		
		// commit() writes synchronously before returning.
		pref.edit().putBoolean(key, isShow).commit();
	}
	
	public boolean isGuideShow(String key, boolean defaultValue) {
		return pref.getBoolean(key, defaultValue);
	}
	
	
	/**
	 * 在导航页红点记录中加入一项
	 * 
	 * @param key
	 */
	@SuppressLint("CommitPrefEdits")
	public void addTabGuideString(String key,String app){
		// Example: key "200100-111" with app "mail" adds "mail" to the set stored under
		// "200100-111_tabdot".
		String _key = key + "_" + "tabdot";
		Set<String> app_tabdot_set = PreferencesUtil.stringToSet(pref.getString(_key, ""));
		app_tabdot_set.add(app);
		pref.edit().putString(_key, PreferencesUtil.setToString(app_tabdot_set)).commit();

	}
	
	/**
	 * @param key
	 * @param app_tab_set
	 */
	@SuppressLint("CommitPrefEdits")
	public void setTabGuideSet(String key, HashSet<String> app_tab_set){
		String _key = key + "_" + "tabdot";
		// Only this user's tab set is replaced; the app-page set, every boolean guide flag and
		// other users' sets are kept.
		pref.edit().putString(_key, PreferencesUtil.setToString(app_tab_set)).commit();
	}
	
	public  HashSet<String> getTabGuideSet(String key){
		String _key = key + "_" + "tabdot";
		return (HashSet<String>) PreferencesUtil.stringToSet(pref.getString(_key, ""));
	}
	
	/**
	 * key为:userId_roleType
	 * @param key
	 */
	@SuppressLint("CommitPrefEdits")
	public void addAppPageGuideString(String key,String app){
		// Same read-modify-write as addTabGuideString, but on the "_appdot" entry, so the two
		// kinds of dot are tracked apart for one key.
		String _key = key + "_" + "appdot";
		Set<String> app_tabdot_set = PreferencesUtil.stringToSet(pref.getString(_key, ""));
		app_tabdot_set.add(app);
		pref.edit().putString(_key, PreferencesUtil.setToString(app_tabdot_set)).commit();

	}
	
	/**
	 * @param key
	 * @param app_page_set
	 */
	@SuppressLint("CommitPrefEdits")
	public void setAppPageGuideSet(String key,HashSet<String> app_page_set){
		String _key = key + "_" + "appdot";
		// Only this user's app-page set is replaced, so tab sets and boolean guide flags are kept
		// as well.
		pref.edit().putString(_key, PreferencesUtil.setToString(app_page_set)).commit();
	}
	
	/**
	 * key为:userId_roleType
	 * @param key
	 * @return
	 */
	public  HashSet<String> getAppPageGuideSet(String key){
		String _key = key + "_" + "appdot";
		// This empty set is replaced by the stored one on the next line.
		HashSet<String> result =  new HashSet<String>();
		result = (HashSet<String>) PreferencesUtil.stringToSet(pref.getString(_key, ""));
		return result;
		
	}
}
