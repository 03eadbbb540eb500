/*
 * Makes the network calls used at login: search schools by keyword, list the roles available to
 * the stored token, and switch to a chosen role. Each call posts form fields through NetUtils,
 * treats a code field of "1" as success and parses the data object. A failed code, a malformed
 * reply or a missing array all give null or false, so callers cannot tell a server refusal from a
 * network or parse failure. SwitchRole also stores the hidden and extra function lists that come
 * back with the switch.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.LoginSelectSchoolActivity;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.preferences.ApplicationExtraPreferences;
import com.lorrilix.client.preferences.ApplicationHidePreferences;
import com.lorrilix.client.preferences.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginGetNetData 
{
	private Context mcontext;

	/**
	 * Public so callers can read the user loaded at construction; GetRoleList and SwitchRole send
	 * its token.
	 */
	public UserInforData User;
	
	public LoginGetNetData(Context context)
	{
		this.mcontext=context;
		this.User=new UserInforData(context);
	}
	
	public List<LoginSelectSchoolActivity.schoolItem> GetSchoolList(String KeyWords)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("keywords", KeyWords));
				
		String result = NetUtils.httpPostUtil(mcontext, "http://if.ringapp.example/?if=GetSchoolList", params);
		
		try {
			JSONObject oj = new JSONObject(result);
			// The code is compared as text, so a numeric 1 and the string "1" both match.
			String code = oj.optString("code");
			
			if(code.equals("1"))
			{
				JSONObject msg = oj.optJSONObject("data");
				
				List<LoginSelectSchoolActivity.schoolItem> list = new ArrayList<LoginSelectSchoolActivity.schoolItem>();
				
        		// getJSONArray throws when schoollist is absent, and the catch turns that into
        		// null; an empty array yields an empty list, not null.
        		JSONArray userlist = msg.getJSONArray("schoollist");

        		for(int i = 0, lenth = userlist.length(); i < lenth; i++)
        		{
        			LoginSelectSchoolActivity.schoolItem item = new LoginSelectSchoolActivity.schoolItem();
        			JSONObject itemOj = userlist.getJSONObject(i);
        			// A missing id or name becomes an empty string instead of failing the whole
        			// list.
        			item.setSchoolID(itemOj.optString("sc_id", ""));
        			item.setSchoolName(itemOj.optString("sc_name", ""));
        			
        			list.add(item);
        		}
				
				return  list;
			}
			else
			{
				return null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}	catch (Exception e) {
	        e.printStackTrace();
			return null;
		}	
		
		
	}
	
	public List<HashMap<String, String>> GetRoleList()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
				
		String result = NetUtils.httpPostUtil(mcontext, "http://if.ringapp.example/?if=GetRoleList", params);
		
		try {
			JSONObject oj = new JSONObject(result);
			String code = oj.optString("code");
			
			if(code.equals("1"))
			{
				JSONObject msg = oj.optJSONObject("data");
				
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				
        		JSONArray userlist = msg.getJSONArray("rolelist");

        		for(int i = 0, lenth = userlist.length(); i < lenth; i++)
        		{
        			HashMap<String, String> map = new HashMap<String, String>();
        			
        			JSONObject itemOj = userlist.getJSONObject(i);
        			
        			// Each role becomes a map with the keys name, id and type, holding an empty
        			// string when the field is absent.
        			map.put("name", itemOj.optString("role_name", ""));
        			map.put("id", itemOj.optString("role_id", ""));
        			map.put("type", itemOj.optString("role_type", ""));
        			        			
        			list.add(map);
        		}

				return list;
			}
			else
			{
				return null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}	catch (Exception e) {
	        e.printStackTrace();
			return null;
		}	
		
		
	}
	
	public boolean SwitchRole(String RoleID, String RoleType)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", RoleID));
		params.add(new BasicNameValuePair("role_type", RoleType));
				
		String result = NetUtils.httpPostUtil(mcontext, "http://if.ringapp.example/?if=SwitchRole", params);
		
		try {
			JSONObject oj = new JSONObject(result);
			String code = oj.optString("code");
			
			if(code.equals("1"))
			{
				// getJSONObject throws if data is missing, so a code of 1 without data still
				// returns false.
				JSONObject msg = oj.getJSONObject("data");
				//handle maskfun
				if(msg.has("maskfun"))
				{
					JSONArray ja = msg.optJSONArray("maskfun");
					String maskFunStr = "";
					if(ja != null && !ja.equals("")) 
					{
						for(int i = 0; i < ja.length(); i ++){
							// Entries are joined with a trailing semicolon; for example, [3, 7]
							// gives "3;7;" before conversion to a set.
							maskFunStr += ja.get(i).toString() + ";";
						}
						
						// save the to-be hidden modules to the preferences.
						ApplicationHidePreferences hidePref = new ApplicationHidePreferences(mcontext);
						// The hide set is keyed by user id, role id and role type joined with
						// underscores; for example, user u1, role r2 and type t3 give u1_r2_t3.
						hidePref.setAppHideSet(User.getUserID() + "_" + RoleID + "_" + RoleType, PreferencesUtil.stringToSet(maskFunStr));
					}
				}
				//handle exfun
				if(msg.has("exfun"))
				{
					// exfun is stored as its raw string form without parsing.
					String extras = msg.getString("exfun");
					ApplicationExtraPreferences pref = new ApplicationExtraPreferences(mcontext);
					pref.setExtraFuncs(extras);
				}
				// True once both optional lists are handled; either may be absent from the reply.
				return true;
			}
			else
			{
				return false;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}	catch (Exception e) {
	        e.printStackTrace();
			return false;
		}			
	}	
}
