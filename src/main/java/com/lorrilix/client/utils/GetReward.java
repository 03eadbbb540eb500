/*
 * Fetches account reward data for the current user from a remote endpoint. Identity and token come
 * from UserInforData, and a role-type count comes from RoleTypeListData. getJsonString posts to an
 * endpoint named by its argument, such as TOTAL or DETAIL, and returns the "data" text, the "msg"
 * text or a localized error string. GetAccountRewardDetails posts a paged request and parses the
 * reward list into RewardItemData entries inside the shared NetResultData.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client3_0.data.RewardItemData;
import com.lorrilix.client3_0.data.RoleTypeListData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReward 
{
	private Context context;
	private UserInforData User;
	private RoleTypeListData roleType;
	/**
	 * Created once and reused by every GetAccountRewardDetails call, so a returned object is
	 * overwritten by the next call.
	 */
	private NetResultData netData =new NetResultData();

	public static final String TOTAL="GetAccountReward";
	public static final String DETAIL="GetAccountRewardDetails";
	
	public GetReward(Context context)
	{
		this.context=context;
		this.User = new UserInforData(context);
		this.roleType = new RoleTypeListData(context);
	}
	
	public String getJsonString(String iff)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype",  User.getUidRoleidType()));
		// adminmark is the count of entries GetIfRoleTypeExist returns for "0", sent as a decimal
		// string; two matches gives "2".
		params.add(new BasicNameValuePair("adminmark", roleType.GetIfRoleTypeExist("0").size()+""));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		
		String result = NetUtils.httpPostUtil(context, "https://if.ringapp.example/?if=" + iff, params);
		String jsonString="";
		
		try {
			JSONObject oj = new JSONObject(result);
			
			int code = oj.optInt("code");
			// Code 1 returns the payload as raw text, and any other code returns the server's msg,
			// so callers get a String either way.
			if(code == 1)
			{
				jsonString=oj.optString("data");
			}
			else
				jsonString=oj.optString("msg");
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse failure, including an unparsable or null result, falls back to the
			// getdata_error string.
			jsonString = context.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();	
			jsonString = context.getString(R.string.getdata_error);
		}
		
		return  jsonString;
	}
	
	public NetResultData GetAccountRewardDetails(String showQuantity, String lastRID)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(); 
		// Here the interface name goes in the form body as "if" instead of in the query string as
		// in getJsonString.
		params.add(new BasicNameValuePair("if", "GetAccountRewardDetails"));
		
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("adminmark", "1"));
		params.add(new BasicNameValuePair("showQuantity", showQuantity));
		params.add(new BasicNameValuePair("lastRID", lastRID));
				
		String result = NetUtils.httpPostUtil(context,
				"https://if.ringapp.example/?", params);
		try {
			JSONObject oj = new JSONObject(result);
			
			String msg = oj.optString("msg");
			// Success is judged by msg equal to "ok", not by code; the code is then set to 1
			// explicitly.
			if(msg.equals("ok"))
			{
				JSONObject data = oj.optJSONObject("data");
				// If data or reward_list is absent, the NullPointerException is caught below and
				// null is returned.
				JSONArray reward_list = data.optJSONArray("reward_list");
				
				ArrayList<RewardItemData> list = new ArrayList<RewardItemData>();
				for (int i = 0; i < reward_list.length(); i++) {					
					JSONObject reward_listObject = reward_list.optJSONObject(i);
					
					RewardItemData item = new RewardItemData();
					item.setRewardID(reward_listObject.optString("RewardID"));
					item.setType(reward_listObject.optString("type"));
					item.setReward(reward_listObject.optString("reward"));
					item.setTime(reward_listObject.optString("time"));
					
					list.add(item);
				}

				netData.setDataObject(list);
				netData.setCode(1);
				return netData;
			}
			else
			{
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
				return netData;
			}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Null signals a parse failure, unlike a non-ok reply, which returns netData
				// carrying the server's code and msg.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;				
			}
	}
}
