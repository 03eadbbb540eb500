/*
 * Fetches the latest school notices for the logged-in user by posting the GetUserLatestAware
 * operation with the user's id, token, role id and role type. It returns a NetResultData whose
 * data object is a list of CampusNewInfoItem when msg is "ok". The same result object is reused on
 * every call, and any parsing failure returns null.
 */
package com.lorrilix.client3_0.utils;

import android.content.Context;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.tools.CampusNewInfoItem;
import com.lorrilix.client.utils.NetUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeSchoolData {
	private Context mcontext;
	/**
	 * Created once per instance and refilled by each call, so fields a call does not set keep
	 * earlier values.
	 */
	private NetResultData netData;
	public UserInforData User;

	public AnalyzeSchoolData(Context context) {
		netData = new NetResultData();
		this.mcontext = context;
		this.User = new UserInforData(context);

	}
	
	//校务首页最新通知
	public NetResultData GetUserLatestAware(){

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetUserLatestAware"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				// A missing "data" object or list_aware array throws here or in the loop, and the
				// catch turns the call into null.
				JSONArray list_aware = data.optJSONArray("list_aware");
						
						ArrayList<CampusNewInfoItem> list = new ArrayList<CampusNewInfoItem>();
						for(int i=0;i<list_aware.length();i++){
							
							JSONObject list_aware_object = list_aware.optJSONObject(i);
							CampusNewInfoItem item = new CampusNewInfoItem();
							
							// src is read as an int, so optInt gives 0 when it is absent.
							item.setSrc(list_aware_object.optInt("src"));
							item.setContent(list_aware_object.optString("content"));
							item.setUrl(list_aware_object.optString("url"));
							
							list.add(item);
							
						}
						netData.setDataObject(list);
						netData.setCode(1);
				
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
		
	}
	
	
	
	
	
	
	
}
