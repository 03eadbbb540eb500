/*
 * Keeps one string of extra function settings for the More screen in a private preferences file.
 * The string is stored and returned as given, with no parsing or checking.
 */
package com.lorrilix.client.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 内容：更多界面的拓展功能键纪录
 */
public class ApplicationExtraPreferences {
	private static final String name = "appex_preference";
		
	private static final String EXTRA_FUNCS = "EXTRA_FUNCS";

	
	private SharedPreferences pref;
	
	public ApplicationExtraPreferences(Context context){
		
		pref = context.getSharedPreferences(name,Context.MODE_PRIVATE);
	}
	

	/**
	 * <pre>
	 * 更多界面功能键的拓展
	 * 
	 * 如：
	 * pref1.setExtraFuncs("[{'roleType':'411','values':['update_card','dormitory']},{'roleType':'421','values':['query_score']},{'roleType':'412,422','values':['dormitory']},{'roleType':'479','values':['gradeExamSwitch']}]");
	 * 
	 * </pre>
	 * @param extras
	 */
	public void setExtraFuncs(String extras){
		// commit() writes synchronously, so the value is on disk when this returns; its success
		// result is not used.
		pref.edit().putString(EXTRA_FUNCS, extras).commit();
	}
	
	public String getExtraFuncs(){
		// Returns the text "[]" until something has been saved, so a caller that parses the value
		// sees an empty array rather than null.
		return pref.getString(EXTRA_FUNCS, "[]");
	}
}
