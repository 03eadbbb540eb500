/*
 * Reads and writes a set of strings in SharedPreferences on any API level. From level 11 up the
 * native string-set calls are used; below that the set is joined into one string with ';' after
 * each entry. An entry that contains ';' therefore splits apart when it is read back on old
 * levels.
 */
package com.lorrilix.client.utils;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtil {
	
	static final String regularEx = ";"; 
	
	// Below API level 11 the set is stored as one string joined by regularEx.
	public static HashSet<String> getStringSet(SharedPreferences pref, String key, 
			HashSet<String> defValues, int versionCode) {
		
		HashSet<String> result = null;
		if(versionCode < 11) {
			if(pref.getString(key, "") instanceof String) {
				String str = pref.getString(key, "");
				if(!str.isEmpty()) {
					// e.g. "a;b;" splits into a and b. When defValues is non-empty, the pieces are
					// added into that same set rather than a new one.
					String[] strArr = str.split(regularEx);
					if(defValues == null || defValues.isEmpty()) {
						defValues = new HashSet<String>();
					}
					for (String s : strArr) {
						if (s.isEmpty()) {// 不插入空值
							continue;
						}
						defValues.add(s);
					}
				}
			}
			System.out.println("pref:small_get");
			result = defValues;
		}
		else {
			System.out.println("pref:bigger_get");
			// On level 11 and above, the stored set or defValues is returned without any
			// splitting.
			result = (HashSet<String>)pref.getStringSet(key, defValues);
		}
		
		return result;
	}
	
	public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor ed, String key, 
			Set<String> values, int versionCode) {
		
		if(versionCode < 11) {
			String str="";
			if(values!=null&&!values.isEmpty()) {
				Object[] objects = values.toArray();
				for(Object obj : objects) {
					// Each entry is followed by the separator, so {a,b} is stored as "a;b;" in the
					// set's iteration order.
					str+=obj.toString();
					str+=regularEx;
				}
				ed.putString(key, str);
			}
			System.out.println("pref:small_put");
		}
		else {
			System.out.println("pref:bigger_put");
			ed.putStringSet(key, values);
		}
		
		return ed;
	}
	


}
