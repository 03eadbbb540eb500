/*
 * Keeps, per caller key, a set of app names to hide, each set stored as one string under key +
 * "_app_hide" in a private preferences file. Adding and removing read the stored string, turn it
 * into a set with PreferencesUtil.stringToSet, change it, turn it back with setToString and commit
 * it. Every method derives the storage key the same way, so all of them must get the same key to
 * reach one set.
 */
package com.lorrilix.client.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * 本次版本需要隐藏的应用列表
 * 用于应用中心的提示等
 * 
 * 
 * > key-value : (roleid_roletype)_app_hide-appName
 * 
 * * 删去的只能以后加上版本上需要隐藏
 * 
 * example1:
 * key-value : 200200-571_app_hide-mail
 * 
 * example2: 
 * key-value : 200100-111_app_hide-link
 */
public class ApplicationHidePreferences {
	
	/**
	 * Holds the device's SDK level, read once when the class loads.
	 */
	public static final int currentVersion = Build.VERSION.SDK_INT;
	
	private static final String name = "apphide_preference";
		
	private SharedPreferences pref;
	
	public ApplicationHidePreferences(Context context){
		
		pref = context.getSharedPreferences(name,Context.MODE_PRIVATE);
	}
	
	/**
	 * key为:userId_roleType
	 * @param key
	 */
	@SuppressLint("CommitPrefEdits")
	public void addAppHideString(String key,String appName){
		// Example: key "200200-571" is stored under "200200-571_app_hide", and an empty string is
		// read when nothing is stored yet.
		String _key = key + "_" + "app_hide";
		Set<String> hideSet = PreferencesUtil.stringToSet(pref.getString(_key, ""));
		// Adding a name already in the set leaves the set unchanged, though it is still written
		// back.
		hideSet.add(appName);
		pref.edit().putString(_key, PreferencesUtil.setToString(hideSet)).commit();
	}
	
	@SuppressLint("CommitPrefEdits")
	public void setAppHideSet(String key, Set<String> appHideSet){
		String _key = key + "_" + "app_hide";
		// Only this user's set is replaced; other users' sets in this file are kept.
		pref.edit().putString(_key, PreferencesUtil.setToString(appHideSet)).commit();
	}
	
	/**
	 * key为:userId_roleType
	 * @param key
	 * @return
	 */
	public  HashSet<String> getAppHideSet(String key){
		String _key = key + "_" + "app_hide";
		return (HashSet<String>) PreferencesUtil.stringToSet(pref.getString(_key, ""));
	}
	
	public void clearAppHideSet(String key){
		// Only this key's set is removed; sets for other keys in the file stay.
		String _key = key + "_" + "app_hide";
		// Putting null for the key is a removal.
		pref.edit().putString(_key, null).commit();
	}
	
	/**
	 * Removes one name and, if the commit succeeds, returns the set read back from storage; if the
	 * commit fails it returns null, so callers must check for null.
	 */
	public HashSet<String> removeAppHideStringForResult(String key,String appName){
		String _key = key + "_" + "app_hide";
		Set<String> currentAppHideSet = new HashSet<String>();
		currentAppHideSet = PreferencesUtil.stringToSet(pref.getString(_key, ""));
		// Removing a name that is not in the set changes nothing, but the set is still committed.
		currentAppHideSet.remove(appName);
		boolean result = pref.edit().putString(_key,  PreferencesUtil.setToString(currentAppHideSet)).commit();
		if (result) {
			return (HashSet<String>) PreferencesUtil.stringToSet(pref.getString(_key, ""));
		}
		else {
			return null;
		}

	}
}
