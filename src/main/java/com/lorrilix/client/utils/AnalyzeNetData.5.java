package com.lorrilix.client.utils;

import android.content.Context;
import com.lorrilix.client.R;
import com.lorrilix.client.data.DeclarationListItem;
import com.lorrilix.client.data.DeclarationRecordContentData;
import com.lorrilix.client.data.DeclarationRecordItem;
import com.lorrilix.client.data.NetResultCodeMsgPair;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds and sends the network requests for circle management and declaration (apply)
// lists and records, then parses the JSON replies.
public class AnalyzeNetData {

	private Context mcontext;
	
	public UserInforData User;

	public String getCircleMembers(String circleID)
	{
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
        String result = null;
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
        	  
        	  req.put("method", "getcirclemembers");
        	  req.put("data", data);
        
		}catch(JSONException e){
			e.printStackTrace();
			result =  mcontext.getString(R.string.getdata_error);
			return result;
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", req.toString()));
		String posturl = "http://circle-api.example/friendship/APIFriend.ashx";
		String rec_result = NetUtils.httpPostUtil(mcontext, posturl, params);
		
		if(rec_result!=null)
		{
			JSONObject oj;
			try {
				oj = new JSONObject(rec_result);
				int code;
					code=oj.getInt("Code");
					String tmpstring;
					if(code==0)
					{
						tmpstring= oj.getString("Result");
						result=tmpstring;
		            }
					else{
						result =  mcontext.getString(R.string.getdata_error);
					}

			} catch (JSONException e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}catch (Exception e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}
		}
		else {
			result =  mcontext.getString(R.string.getdata_error);
		}

		return result;
	}
	public String updateCircleName(String circleID, String circleName){
		
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
        String result = null;
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
        	  data.put("Circle_Name", circleName);
        	  
        	  req.put("method", "updatecircleinfor");
        	  req.put("data", data);
        
		}catch(JSONException e){
			e.printStackTrace();
			result =  mcontext.getString(R.string.getdata_error);
			return result;
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", req.toString()));
		String posturl = "http://circle-api.example/friendship/APIFriend.ashx";
		String rec_result = NetUtils.httpPostUtil(mcontext, posturl, params);
		
		if(rec_result!=null)
		{
			JSONObject oj;
			try {
				oj = new JSONObject(rec_result);
				int code;
					code=oj.getInt("Code");
					String tmpstring;
					if(code==0)
					{
						tmpstring= oj.getString("Result");
						result=tmpstring;
		            }
					else{
						result =  mcontext.getString(R.string.getdata_error);
					}

			} catch (JSONException e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}catch (Exception e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}
		}
		else {
			result =  mcontext.getString(R.string.getdata_error);
		}

		return result;
	}
	
	public String updateCircleBulletin(String circleID, String bulletin){
		
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
        String result = null;
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
        	  data.put("Bulletin", bulletin);
        	  
        	  req.put("method", "updatecircleinfor");
        	  req.put("data", data);
        
		}catch(JSONException e){
			e.printStackTrace();
			result =  mcontext.getString(R.string.getdata_error);
			return result;
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", req.toString()));
		String posturl = "http://circle-api.example/friendship/APIFriend.ashx";
		String rec_result = NetUtils.httpPostUtil(mcontext, posturl, params);
		
		if(rec_result!=null)
		{
			JSONObject oj;
			try {
				oj = new JSONObject(rec_result);
				int code;
					code=oj.getInt("Code");
					String tmpstring;
					if(code==0)
					{
						tmpstring= oj.getString("Result");
						result=tmpstring;
		            }
					else{
						result =  mcontext.getString(R.string.getdata_error);
					}

			} catch (JSONException e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}catch (Exception e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}
		}
		else {
			result =  mcontext.getString(R.string.getdata_error);
		}

		return result;
	}
	
	public String updateCircleTheme(String circleID, String theme){
		
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
        String result = null;
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
        	  data.put("Subject", theme);
        	  
        	  req.put("method", "updatecircleinfor");
        	  req.put("data", data);
        
		}catch(JSONException e){
			e.printStackTrace();
			result =  mcontext.getString(R.string.getdata_error);
			return result;
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", req.toString()));
		String posturl = "http://circle-api.example/friendship/APIFriend.ashx";
		String rec_result = NetUtils.httpPostUtil(mcontext, posturl, params);
		
		if(rec_result!=null)
		{
			JSONObject oj;
			try {
				oj = new JSONObject(rec_result);
				int code;
					code=oj.getInt("Code");
					String tmpstring;
					if(code==0)
					{
						tmpstring= oj.getString("Result");
						result=tmpstring;
		            }
					else{
						result =  mcontext.getString(R.string.getdata_error);
					}

			} catch (JSONException e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}catch (Exception e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}
		}
		else {
			result =  mcontext.getString(R.string.getdata_error);
		}

		return result;
	}
	
	public String updateCircleInformation(String circleID, String circleName, String newOwnerId, String bulletin, String theme, String logo){
		
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
        String result = null;
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
     	  
        	  if(circleName!=null && !circleName.equals(""))
        	  {
        		  data.put("Circle_Name", circleName);
          	  }
        	  if(newOwnerId!=null && !newOwnerId.equals(""))
        	  {
        		  data.put("NewOwner_ID", newOwnerId);
          	  }
        	  if(bulletin!=null && !bulletin.equals(""))
        	  {
        		  data.put("Bulletin", bulletin);
          	  }
        	  if(theme!=null && !theme.equals(""))
        	  {
        		  data.put("Subject", theme);
          	  }
        	  if(logo!=null && !logo.equals(""))
        	  {
        		  data.put("SubjectLogo", logo);
          	  }
        	  req.put("method", "updatecircleinfor");
        	  req.put("data", data);
        
		}catch(JSONException e){
			e.printStackTrace();
			result =  mcontext.getString(R.string.getdata_error);
			return result;
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", req.toString()));
		String posturl = "http://circle-api.example/friendship/APIFriend.ashx";
		String rec_result = NetUtils.httpPostUtil(mcontext, posturl, params);
		
		if(rec_result!=null)
		{
			JSONObject oj;
			try {
				oj = new JSONObject(rec_result);
				int code;
					code=oj.getInt("Code");
					String tmpstring;
					if(code==0)
					{
						tmpstring= oj.getString("Result");
						result=tmpstring;
		            }
					else{
						result =  mcontext.getString(R.string.getdata_error);
					}

			} catch (JSONException e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}catch (Exception e) {
				e.printStackTrace();
				result =  mcontext.getString(R.string.getdata_error);
			}
		}
		else {
			result =  mcontext.getString(R.string.getdata_error);
		}

		return result;
	}
	
	
	
	// 修改圈子是否提醒信息
	public NetResultCodeMsgPair updateCircleRemindBanned(String circleid, String isremind){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid",User.getUserID()));
	    params.add(new BasicNameValuePair("token",User.getUsertoken()));
	    params.add(new BasicNameValuePair("circleid",circleid));
	    params.add(new BasicNameValuePair("isremind",isremind));
	    String posturl = "http://iface.example/?if=SetCircleRemind";
	    String result = NetUtils.httpPostUtil(mcontext, posturl, params);
	    NetResultCodeMsgPair resultPair = new NetResultCodeMsgPair();
	    try {
	        JSONObject oj = new JSONObject(result);
	        resultPair.setCodeAndMsg(oj.optString("code"),oj.optString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultPair = null;
		} catch (Exception e) {
			e.printStackTrace();
			resultPair = null;
		}
		return resultPair;
	}
	
	
	public boolean removeCircleMember(String circleID, String userID){
		
		boolean result = false;
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
		JSONArray memberArray = new JSONArray();
		memberArray.put(userID);
		
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
        	  data.put("MemberIDList", memberArray);
        	  
        	  req.put("method", "removecirclemember");
        	  req.put("data", data);
		}catch(JSONException e){
			e.printStackTrace();
			return result;
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", req.toString()));
		String posturl = "http://circle-api.example/friendship/APIFriend.ashx";
		String rec_result = NetUtils.httpPostUtil(mcontext, posturl, params);
		
		if(rec_result!=null)
		{
			JSONObject oj;
			try {
				oj = new JSONObject(rec_result);
				int code;
					code=oj.getInt("Code");
					
					if(code==0)
					{
						result = true;
		            }
					else{
						result = false;
					}

			} catch (JSONException e) {
				e.printStackTrace();
				result =  false;
			}catch (Exception e) {
				e.printStackTrace();
				result =  false;
			}
		}
		else {
			result = false;
		}

		return result;
	}
	
	public boolean closeCircle(String circleID){
		
		boolean result = false;
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
		
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
        	  data.put("IsActive", 0);
   	     	  
        	  req.put("method", "dissolvecircle");
        	  req.put("data", data);
		}catch(JSONException e){
			e.printStackTrace();
			return result;
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", req.toString()));
		String posturl = "http://circle-api.example/friendship/APIFriend.ashx";
		String rec_result = NetUtils.httpPostUtil(mcontext, posturl, params);
		
		if(rec_result!=null)
		{
			JSONObject oj;
			try {
				oj = new JSONObject(rec_result);
				int code;
					code=oj.getInt("Code");
					
					if(code==0)
					{
						result = true;
		            }
					else{
						result = false;
					}

			} catch (JSONException e) {
				e.printStackTrace();
				result =  false;
			}catch (Exception e) {
				e.printStackTrace();
				result =  false;
			}
		}
		else {
			result = false;
		}

		return result;
	}
	
	public boolean exitCircle(String circleID){
		
		boolean result = false;
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
		
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
   	     	  
        	  req.put("method", "exitcircle");
        	  req.put("data", data);
		}catch(JSONException e){
			e.printStackTrace();
			return result;
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", req.toString()));
		String posturl = "http://circle-api.example/friendship/APIFriend.ashx";
		String rec_result = NetUtils.httpPostUtil(mcontext, posturl, params);
		
		if(rec_result!=null)
		{
			JSONObject oj;
			try {
				oj = new JSONObject(rec_result);
				int code;
					code=oj.getInt("Code");
					
					if(code==0)
					{
						result = true;
		            }
					else{
						result = false;
					}

			} catch (JSONException e) {
				e.printStackTrace();
				result =  false;
			}catch (Exception e) {
				e.printStackTrace();
				result =  false;
			}
		}
		else {
			result = false;
		}

		return result;
	}
	
	public NetResultData GetSingleDeclaration(String applyId){
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if","GetApplyInfo"));
		params.add(new BasicNameValuePair("userid",User.getUserID()));
	    params.add(new BasicNameValuePair("token",User.getUsertoken()));
	    params.add(new BasicNameValuePair("applyid",applyId));
	    params.add(new BasicNameValuePair("roleid",User.getUserRoleId()));
	    params.add(new BasicNameValuePair("roletype",User.getUserType()));
	    String posturl = "http://iface.example/?";
	    String result = NetUtils.httpPostUtil(mcontext, posturl, params);
	    
	    NetResultData resultData = new NetResultData();
	    try {
	        JSONObject oj = new JSONObject(result);
	        resultData.setCode(oj.optInt("code"));
	        resultData.setMessage(oj.optString("msg"));
	        resultData.setDataString(oj.optString("data"));
	        if(resultData.getCode()==1)
	        {
	        	JSONObject applyObject = oj.optJSONObject("data").optJSONObject("Apply");
		    	DeclarationListItem DLItem =new DeclarationListItem();
		    	DLItem.setDeclarationID(applyObject.optString("applyId"));
	    		DLItem.setDeclarationTitle(applyObject.optString("title"));
	    		DLItem.setStartTime(applyObject.optString("start_time"));
	    		DLItem.setEndTime(applyObject.optString("end_time"));
	    		DLItem.setMaximumNum(applyObject.optString("max"));
	    		DLItem.setDeclaredNum(applyObject.optString("applied"));
	    		DLItem.setStatus(applyObject.optInt("status"));
	    		DLItem.setApply_type(applyObject.optString("apply_type"));
	    		DLItem.setApply_typename(applyObject.optString("apply_typename"));
	    		DLItem.setIsApplied(applyObject.optInt("isApplied"));
	    		DLItem.setRepeat(applyObject.optInt("repeat"));
	    		DLItem.setRecordid(applyObject.optString("recordid"));
	    		
		    	resultData.setDataObject(DLItem);
	        }

	    	} catch (JSONException e) {
			e.printStackTrace();
			resultData = null;
		
		}catch (Exception e) {
			e.printStackTrace();
			resultData = null;

		}
		return resultData;
	}
	
	public List<DeclarationListItem> GetOpenDeclarationList(String applyId,String topn){
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if","GetOpenApplyList"));
		params.add(new BasicNameValuePair("userid",User.getUserID()));
	    params.add(new BasicNameValuePair("token",User.getUsertoken()));
	    params.add(new BasicNameValuePair("applyid",applyId));
	    params.add(new BasicNameValuePair("topn",topn));
	    params.add(new BasicNameValuePair("roleid",User.getUserRoleId()));
	    params.add(new BasicNameValuePair("roletype",User.getUserType()));
	    
	    String posturl = "http://iface.example/?";
	    String result = NetUtils.httpPostUtil(mcontext, posturl, params);
	    
	    JSONArray ja;
    	JSONObject o;
    	List<DeclarationListItem> list;
    	
    	try {
	        JSONObject oj = new JSONObject(result);
	        if(oj.optString("msg").equals("ok"))
	        {
	        	ja = oj.optJSONObject("data").getJSONArray("ApplyList");
		    	list = new ArrayList<DeclarationListItem>();
		    	
	    	  	int lenth = ja.length();

	    	  	for(int i=0;i<lenth;++i)
	    	  	{
	    	  		DeclarationListItem DLItem =new DeclarationListItem();
	    	  		o= ja.optJSONObject(i);
	    	  		DLItem.setDeclarationID(o.optString("applyId"));
	    	  		DLItem.setDeclarationTitle(o.optString("title"));
	    	  		DLItem.setStartTime(o.optString("start_time"));
	    	  		DLItem.setEndTime(o.optString("end_time"));
	    	  		DLItem.setMaximumNum(o.optString("max"));
	    	  		DLItem.setDeclaredNum(o.optString("applied"));
	    	  		DLItem.setStatus(o.optInt("status"));
	    	  		DLItem.setIsApplied(o.optInt("isApplied"));
	    	  		DLItem.setApply_type(o.optString("apply_type"));
	    	  		DLItem.setApply_typename(o.optString("apply_typename"));
	    	  		DLItem.setRepeat(o.optInt("repeat"));
	    	  		DLItem.setRecordid(o.optString("recordid"));
	    	  		list.add(DLItem);
	    	  	}
	        }
	        else{
	        	list = null;
	        }
	    	} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		
		}catch (Exception e) {
			e.printStackTrace();
			list = null;

		}
		return list;
	}
	

	public List<DeclarationListItem> GetClosedDeclarationList(String applyId,String topn){
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if","GetClosedApplyList"));
		params.add(new BasicNameValuePair("userid",User.getUserID()));
	    params.add(new BasicNameValuePair("token",User.getUsertoken()));
	    params.add(new BasicNameValuePair("applyid",applyId));
	    params.add(new BasicNameValuePair("topn",topn));
	    params.add(new BasicNameValuePair("roleid",User.getUserRoleId()));
	    params.add(new BasicNameValuePair("roletype",User.getUserType()));
	    
	    String posturl = "http://iface.example/?";
	    String result = NetUtils.httpPostUtil(mcontext, posturl, params);
	    
	    JSONArray ja;
    	JSONObject o;
    	List<DeclarationListItem> list;
    	
    	try {
	        JSONObject oj = new JSONObject(result);
	        if(oj.optString("msg").equals("ok"))
	        {
	        	ja = oj.optJSONObject("data").getJSONArray("ApplyList");
		    	list = new ArrayList<DeclarationListItem>();
		    	
	    	  	int lenth = ja.length();

	    	  	for(int i=0;i<lenth;++i)
	    	  	{
	    	  		DeclarationListItem DLItem =new DeclarationListItem();
	    	  		o= ja.optJSONObject(i);
	    	  		DLItem.setDeclarationID(o.optString("applyId"));
	    	  		DLItem.setDeclarationTitle(o.optString("title"));
	    	  		DLItem.setStartTime(o.optString("start_time"));
	    	  		DLItem.setEndTime(o.optString("end_time"));
	    	  		DLItem.setMaximumNum(o.optString("max"));
	    	  		DLItem.setDeclaredNum(o.optString("applied"));
	    	  		DLItem.setStatus(o.optInt("status"));
	    	  		DLItem.setIsApplied(o.optInt("isApplied"));
	    	  		DLItem.setApply_type(o.optString("apply_type"));
	    	  		DLItem.setApply_typename(o.optString("apply_typename"));
	    	  		DLItem.setRepeat(o.optInt("repeat"));
	    	  		DLItem.setRecordid(o.optString("recordid"));
	    	  		list.add(DLItem);
	    	  	}
	        }
	        else{
	        	list = null;
	        }
	    	} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		
		}catch (Exception e) {
			e.printStackTrace();
			list = null;

		}
		return list;
	}
	

	public List<DeclarationListItem> GetMyDeclarationList(String applyId,String topn){
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if","GetMyApplyList"));
		params.add(new BasicNameValuePair("userid",User.getUserID()));
	    params.add(new BasicNameValuePair("token",User.getUsertoken()));
	    params.add(new BasicNameValuePair("applyid",applyId));
	    params.add(new BasicNameValuePair("topn",topn));
	    params.add(new BasicNameValuePair("roleid",User.getUserRoleId()));
	    params.add(new BasicNameValuePair("roletype",User.getUserType()));
	    
	    String posturl = "http://iface.example/?";
	    String result = NetUtils.httpPostUtil(mcontext, posturl, params);
	    
	    JSONArray ja;
    	JSONObject o;
    	List<DeclarationListItem> list;
    	
    	try {
	        JSONObject oj = new JSONObject(result);
	        if(oj.optString("msg").equals("ok"))
	        {
	        	ja = oj.optJSONObject("data").getJSONArray("ApplyList");
		    	list = new ArrayList<DeclarationListItem>();
		    	
	    	  	int lenth = ja.length();

	    	  	for(int i=0;i<lenth;++i)
	    	  	{
	    	  		DeclarationListItem DLItem =new DeclarationListItem();
	    	  		o= ja.optJSONObject(i);
	    	  		DLItem.setDeclarationID(o.optString("applyId"));
	    	  		DLItem.setDeclarationTitle(o.optString("title"));
	    	  		DLItem.setStartTime(o.optString("start_time"));
	    	  		DLItem.setEndTime(o.optString("end_time"));
	    	  		DLItem.setMaximumNum(o.optString("max"));
	    	  		DLItem.setDeclaredNum(o.optString("applied"));
	    	  		DLItem.setStatus(o.optInt("status"));
	    	  		DLItem.setIsApplied(o.optInt("isApplied"));
	    	  		DLItem.setApply_type(o.optString("apply_type"));
	    	  		DLItem.setApply_typename(o.optString("apply_typename"));
	    	  		DLItem.setRepeat(o.optInt("repeat"));
	    	  		DLItem.setRecordid(o.optString("recordid"));
	    	  		list.add(DLItem);
	    	  	}
	        }
	        else{
	        	list = null;
	        }
	    	} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		
		}catch (Exception e) {
			e.printStackTrace();
			list = null;

		}
		return list;
	}

	public List<DeclarationRecordItem> getDeclarationRecordList(String applyid){
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if","GetMyRecordList"));
		params.add(new BasicNameValuePair("userid",User.getUserID()));
	    params.add(new BasicNameValuePair("token",User.getUsertoken()));
	    params.add(new BasicNameValuePair("applyid",applyid));
	    params.add(new BasicNameValuePair("roleid",User.getUserRoleId()));
	    params.add(new BasicNameValuePair("roletype",User.getUserType()));
	    String posturl = "http://iface.example/?";
	    String result = NetUtils.httpPostUtil(mcontext, posturl, params);
	    
	    JSONArray ja;
    	JSONObject o;
    	List<DeclarationRecordItem> list;
    	
    	try {
	        JSONObject oj = new JSONObject(result);
	        if(oj.optString("msg").equals("ok"))
	        {
	        	JSONObject data=oj.optJSONObject("data");
	        	ja = data.getJSONArray("RecordList");
		    	list = new ArrayList<DeclarationRecordItem>();
		    	
	    	  	int lenth = ja.length();

	    	  	for(int i=0;i<lenth;++i)
	    	  	{
	    	  		DeclarationRecordItem recordItem =new DeclarationRecordItem();
	    	  		o= ja.optJSONObject(i);
	    	  		recordItem.setRecordId(o.optString("recordId"));
	    	  		recordItem.setTitle(o.optString("title"));
	    	  		recordItem.setTime(o.optString("time"));
	    	  		
	    	  		JSONArray jaa = o.getJSONArray("content");
	    	  		ArrayList<DeclarationRecordContentData> contentList = new ArrayList<DeclarationRecordContentData>(); 
	    	  		for(int j=0;j<jaa.length();j++)
	    	  		{
	    	  			DeclarationRecordContentData contentItem = new DeclarationRecordContentData(); 
	    	  			JSONObject oo= jaa.optJSONObject(j);		    	  		
	    	  			contentItem.setsInforTitle(oo.optString("key"));
	    	  			contentItem.setsInforDetail(oo.optString("value"));
	    	  			
	    	  			contentList.add(contentItem);
	    	  		}
	    	  		recordItem.setContentList(contentList);
	    	  		
	    	  		list.add(recordItem);
	    	  	}
	        }
	        else{
	        	list = null;
	        }
    	} catch (JSONException e) {
		e.printStackTrace();
		list = null;
	
	}catch (Exception e) {
		e.printStackTrace();
		list = null;
		
	}
    	return list;
	}
	
}
