/*
 * Runs a one-time setup keyed on an int stored under "statistic" in the private
 * "default_preference" preferences. onDefaultUpdate starts GetDataTask only while that value is 0.
 * The task fetches the role list, saves the smallest role type as the user type, then stores
 * version 1 so later calls skip the setup. A null role list leaves the value at 0, so the next
 * call tries again.
 */
package com.lorrilix.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.LoginGetNetData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DefaultPreferences {
	
	private static final String name = "default_preference";	
	private SharedPreferences pref;
	private static final String version = "statistic";
	private static final String updateTime = "update_time";
	private static final int DEFAULT_VERSION = 1;
	private Context context;
	
	public DefaultPreferences(Context context)
	{
		pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		this.context = context;
	}
	
	public void onDefaultUpdate() 
	{
		int oldVersion = pref.getInt(version, 0);
		switch (oldVersion) 
		{
			case 0:{
				new GetDataTask().execute();
				// Written right after the task starts, not when it ends, so it is set even if the
				// fetch fails.
				pref.edit().putLong(updateTime, Calendar.getInstance().getTimeInMillis()).commit();
				break;
			}
		}
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]>  
	{  
		List<HashMap<String, String>> tmp = new ArrayList<HashMap<String, String>>();
		
		@Override 
		protected String[] doInBackground(Void... params) { 
			LoginGetNetData net = new LoginGetNetData(context);		
			List<HashMap<String, String>> tmp = net.GetRoleList();							
			if(tmp!=null){
				// Starts at 10 and keeps the minimum: types "3", "1", "2" give 1, while types all
				// 10 or above leave 10.
				int flag = 10;//先设定角色好多。。。恩
				for(int i=0;i<tmp.size();i++)//取出最小的角色，作为主角色权限设定
				{
					// A non-numeric type throws here, ending the task before the version is
					// stored.
					if(flag>Integer.parseInt(tmp.get(i).get("type")))
					{
						flag = Integer.parseInt(tmp.get(i).get("type"));
					}
					// Saved once per role, so the last save holds the minimum; an empty list saves
					// nothing but still stores the version.
					UserInforData User = new UserInforData(context);
					User.setUserType(String.valueOf(flag));
					User.SaveUserData();
				}				
				pref.edit().putInt(version, DEFAULT_VERSION).commit();
			}							
			
			return null; 
		} 
	}
}
