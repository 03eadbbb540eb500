package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SignDetailData;
import com.lorrilix.client.data.SignInfoItem;
import com.lorrilix.client.data.SignUserExpanItem;
import com.lorrilix.client.data.SignUserItem;
import com.lorrilix.client.data.UserInforData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInNetData {
	public UserInforData user;
	private Context mContext;

	public SignInNetData(Context mContext) {
		this.mContext = mContext;
		this.user = new UserInforData(mContext);
	}

	/******************签到列表*********************/

	public NetResultData getSignInfoList() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetSignInInfoList"));
		params.add(new BasicNameValuePair("token", user.getUsertoken()));
		params.add(new BasicNameValuePair("user_id", user.getUserID()));
		String resultString = NetUtils.httpPostUtil(mContext, "http://if.signin-api.example/?", params);

		NetResultData netData = new NetResultData();

		try
		{
			JSONObject resultObject = new JSONObject(resultString);
			netData.setCode(resultObject.optInt("code"));
			netData.setMessage(resultObject.optString("msg"));
			ArrayList<SignInfoItem> signInfoList=new ArrayList<SignInfoItem>();
			if (resultObject.optInt("code") == 1)
			{
				netData.setDataString(resultObject.optString("data"));
				JSONArray signInfoJsonList = resultObject.optJSONObject("data").optJSONArray("signin_list");
				for (int i = 0; i < signInfoJsonList.length(); i++) {
					JSONObject singInfoObject = signInfoJsonList.optJSONObject(i);
					SignInfoItem item=new SignInfoItem();					
					item.setId(singInfoObject.optInt("id"));
					item.setName(singInfoObject.optString("name"));
					item.setDeadline(singInfoObject.optString("deadline"));
					item.setSignCount(singInfoObject.optInt("signin_count"));
					item.setQrcodeUrl(singInfoObject.optString("qrcode_url"));
					item.setStatus(singInfoObject.optInt("status"));
					signInfoList.add(item);
				}
				netData.setDataObject(signInfoList);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}
	/******************单条签到信息*********************/
	public NetResultData getSingleSignInfoDetail(String signInfoId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetSignInInfoList"));
		params.add(new BasicNameValuePair("token", user.getUsertoken()));
		params.add(new BasicNameValuePair("user_id", user.getUserID()));
		params.add(new BasicNameValuePair("signin_id", signInfoId));
		String resultString = NetUtils.httpPostUtil(mContext, "http://if.signin-api.example/?", params);

		NetResultData netData = new NetResultData();

		try
		{
			JSONObject resultObject = new JSONObject(resultString);
			netData.setCode(resultObject.optInt("code"));
			netData.setMessage(resultObject.optString("msg"));
			ArrayList<SignInfoItem> signInfoList=new ArrayList<SignInfoItem>();
			if (resultObject.optInt("code") == 1)
			{
				netData.setDataString(resultObject.optString("data"));
				JSONArray signInfoJsonList = resultObject.optJSONObject("data").optJSONArray("signin_list");
				for (int i = 0; i < signInfoJsonList.length(); i++) {
					JSONObject singInfoObject = signInfoJsonList.optJSONObject(i);
					SignInfoItem item=new SignInfoItem();					
					item.setId(singInfoObject.optInt("id"));
					item.setName(singInfoObject.optString("name"));
					item.setDeadline(singInfoObject.optString("deadline"));
					item.setSignCount(singInfoObject.optInt("signin_count"));
					item.setQrcodeUrl(singInfoObject.optString("qrcode_url"));
					item.setStatus(singInfoObject.optInt("status"));
					signInfoList.add(item);
				}
				netData.setDataObject(signInfoList);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}
	/******************获取签到人详情*********************/
	public NetResultData getSignUserList(String signInfoId, String orgid, String flag){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetSignInUserList"));
		params.add(new BasicNameValuePair("token", user.getUsertoken()));
		params.add(new BasicNameValuePair("user_id", user.getUserID()));
		params.add(new BasicNameValuePair("signin_id", signInfoId));
		params.add(new BasicNameValuePair("org_id", orgid));
		params.add(new BasicNameValuePair("flag", flag));
		String resultString = NetUtils.httpPostUtil(mContext, "http://if.signin-api.example/?", params);

		NetResultData netData = new NetResultData();

		try
		{
			JSONObject resultObject = new JSONObject(resultString);
			netData.setCode(resultObject.optInt("code"));
			netData.setMessage(resultObject.optString("msg"));
			SignDetailData signDetailData=new SignDetailData();
			ArrayList<SignUserExpanItem> expanList=new ArrayList<SignUserExpanItem>();		
			ArrayList<SignUserItem> signList=new ArrayList<SignUserItem>();
			ArrayList<SignUserItem> unsignList=new ArrayList<SignUserItem>();
			if (resultObject.optInt("code") == 1)
			{
				netData.setDataString(resultObject.optString("data"));
				JSONObject dataObject=resultObject.optJSONObject("data");
				JSONObject listObject=dataObject.optJSONObject("user_list");
				int sum=listObject.optInt("sum");
				int signCount=listObject.optInt("signin_count");
				int unsignCount=listObject.optInt("unsignin_count");
				signDetailData.setSum(sum);
				signDetailData.setSignCount(signCount);
				signDetailData.setUnSignCount(unsignCount);
				//未签到人员
				JSONArray unsignUserJsonList = listObject.optJSONArray("unsignin_list");
				for (int i = 0; i < unsignUserJsonList.length(); i++) {
					JSONObject unsignUsesrObject = unsignUserJsonList.optJSONObject(i);
					SignUserItem item=new SignUserItem();					
					item.setUserId(unsignUsesrObject.optInt("user_id"));
					item.setUserName(unsignUsesrObject.optString("user_name"));
					item.setPhone(unsignUsesrObject.optString("phone"));
					item.setSignTime(unsignUsesrObject.optString("signin_time"));
					item.setSignAddress(unsignUsesrObject.optString("signin_place"));					
					unsignList.add(item);
				}
				if(unsignList==null || unsignList.size()==0){}
				else{
					SignUserExpanItem expanItem=new SignUserExpanItem();
					expanItem.setTitle("未签到");
					expanItem.setCount(unsignCount);
					expanItem.setSum(sum);
					expanItem.setUserList(unsignList);
					expanList.add(expanItem);
				}
				//已签到人员
				JSONArray signUserJsonList = listObject.optJSONArray("signin_list");
				for (int i = 0; i < signUserJsonList.length(); i++) {
					JSONObject signUsesrObject = signUserJsonList.optJSONObject(i);
					SignUserItem item=new SignUserItem();					
					item.setUserId(signUsesrObject.optInt("user_id"));
					item.setUserName(signUsesrObject.optString("user_name"));
					item.setPhone(signUsesrObject.optString("phone"));
					item.setSignTime(signUsesrObject.optString("signin_time"));
					item.setSignAddress(signUsesrObject.optString("signin_place"));	
					signList.add(item);
				}
				if(signList==null || signList.size()==0){}
				else{
					SignUserExpanItem expanItem=new SignUserExpanItem();
					expanItem.setTitle("已签到");
					expanItem.setCount(signCount);
					expanItem.setSum(sum);
					expanItem.setUserList(signList);
					expanList.add(expanItem);
				}
				
				signDetailData.setExpanList(expanList);
				netData.setDataObject(signDetailData);

			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}
	/*****************************编辑签到信息***********************/
	public NetResultData editSignInInfo(String signInId, String signName, String signStatus,String signDeadline){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "EditSignIn"));
		params.add(new BasicNameValuePair("token", user.getUsertoken()));
		params.add(new BasicNameValuePair("user_id", user.getUserID()));
		params.add(new BasicNameValuePair("signin_id", signInId));
		params.add(new BasicNameValuePair("name", signName));
		params.add(new BasicNameValuePair("status", signStatus));
		params.add(new BasicNameValuePair("deadline", signDeadline));
		String resultString = NetUtils.httpPostUtil(mContext, "http://if.signin-api.example/?", params);

		NetResultData netData =new NetResultData();

		try
		{
			JSONObject resultObject = new JSONObject(resultString);
			netData.setCode(resultObject.optInt("code"));
			netData.setMessage(resultObject.optString("msg"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}
	/*****************************删除签到信息***********************/
	public NetResultData deleteSignInInfo(String signInId){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "DeleteSignIn"));
		params.add(new BasicNameValuePair("token", user.getUsertoken()));
		params.add(new BasicNameValuePair("user_id", user.getUserID()));
		params.add(new BasicNameValuePair("signin_id", signInId));
		String resultString = NetUtils.httpPostUtil(mContext, "http://if.signin-api.example/?", params);

		NetResultData netData =new NetResultData();

		try
		{
			JSONObject resultObject = new JSONObject(resultString);
			netData.setCode(resultObject.optInt("code"));
			netData.setMessage(resultObject.optString("msg"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}
}
