package com.lorrilix.client.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import com.lorrilix.client.R;
import com.lorrilix.client.data.AmusementUserFaceData;
import com.lorrilix.client.data.CircleActivityDataItem;
import com.lorrilix.client.data.CircleListItem;
import com.lorrilix.client.data.CircleTypeListItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SimpleUserInfoItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.data.UserInforDataNew;
import com.lorrilix.client.database.Circle;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.preferences.ApplicationExtraPreferences;
import com.lorrilix.client.preferences.ApplicationHidePreferences;
import com.lorrilix.client.preferences.PreferencesUtil;
import com.lorrilix.client3_0.data.NoticeContentItem;
import com.lorrilix.qiniu.auth.JSONObjectRet;
import com.lorrilix.qiniu.io.IO;
import com.lorrilix.qiniu.io.PutExtra;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeNetData 
{
	private Context mcontext;
	
	// user
	public UserInforData User;	

	
	/**
	 * 获取用户信息
	 */
	public UserInforDataNew getUserInforNew(String uid,String token) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("uid",uid));
		params.add(new BasicNameValuePair("if","GetUserInfo"));
		
        String result = NetUtils.httpPostUtil(mcontext, "http://if.campusapp.example/?", params);	
        
        UserInforDataNew inforData = new UserInforDataNew();
        ArrayList<AmusementUserFaceData> faceList = new ArrayList<AmusementUserFaceData>();
        try 
        {
            JSONObject oj = new JSONObject(result);	      
            inforData.setCode(oj.optString("code"));
            inforData.setMsg(oj.optString("msg"));
            if(inforData.getCode().equals("1"))
            {
            	JSONObject ojj= new JSONObject(oj.optString("data"));
            	inforData.setNickname(ojj.optString("nickname"));
            	inforData.setLoginname(ojj.optString("loginname"));
            	inforData.setRealname(ojj.optString("realname"));
            	inforData.setSex(ojj.optString("sex"));
            	inforData.setAge(ojj.optInt("age"));
            	inforData.setIntro(ojj.optString("intro"));
            	inforData.setConstellation(ojj.optString("constellation"));
            	inforData.setSchool(ojj.optString("school"));
            	inforData.setCollege(ojj.optString("college"));
            	inforData.setVisiable(ojj.optString("visible"));
            	inforData.setIsfiend(ojj.optString("isfriend"));
            	inforData.setPhoneNumber(ojj.optString("mobile"));
            	inforData.setFaceJsonString(ojj.optString("face"));
            	JSONArray ja = ojj.getJSONArray("face");
            	for (int i = 0; i < ja.length(); i++) {	
            	  	JSONObject ojjj = ja.optJSONObject(i);
            	  	AmusementUserFaceData data = new AmusementUserFaceData();
            	  	data.setId(ojjj.optString("id"));
            	  	data.setName(ojjj.optString("name"));
            	  	data.setUrl(ojjj.optString("url"));
            	  	data.setType(AmusementUserFaceData.INTERNET_AVATAR);
            	  	faceList.add(data);
            	}  	  
            	inforData.setFaceDataList(faceList);
            }

        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	inforData = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	inforData = null;
        }
		return inforData;
	}
	
	/**
	 * 获取用户近期消息
	 */
	public ArrayList<InformationItem> getUserRecentNotices() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "GetUserRecentNotices"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("userid", User.getUserID()));

		
        String result = NetUtils.httpPostUtil(mcontext, "http://campusapp.example/admin/api/News.ashx", params);	
        ArrayList<InformationItem> list = new ArrayList<InformationItem>();

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try 
        {
            JSONObject oj = new JSONObject(result);	 
            
            if(!oj.optString("ErrCode").equals("200"))
            {           
            	oj.optString("ErrCode");
            	oj.optString("ErrMsg");
            	list = null;
            }
            else
            {
            	JSONArray ja = oj.getJSONArray("NoticeList");
            	int lenth = ja.length();
            	for (int i = 0; i < lenth; ++i) {
            		
            		InformationItem item = new InformationItem();
            		
            		JSONObject noticeObject = ja.optJSONObject(i);
            		JSONObject msgObject = new JSONObject(noticeObject.optString("msg"));
            		JSONObject eObject = new JSONObject(msgObject.optString("e"));
            		
            		//消息内容
            		String timeSrting = noticeObject.optString("time", "");
            		noticeObject.optString("broadcast", "");
            		String pushid = noticeObject.optString("msgid", "");
            		int app = noticeObject.optInt("src",0);
            		int app_type = 0;
            		
            		String title = msgObject.optString("t","");
            		String content = msgObject.optString("c","");
            		String type = msgObject.optString("pt","");
            		msgObject.optString("e","");
            		
            	    // Get URL etc.
            		int r = eObject.optInt("r", 0);
            		int hr = eObject.optInt("hr", 0);
            		String url = eObject.optString("url", "");
            		
            		if (r==1)
            		{
            			app_type = 50;
            			if (hr==1)
                			app_type = 51;
            		}
            		 
            		
            		Date date = new Date();
            		try {
						date = sdf.parse(timeSrting);
					} catch (ParseException e) {
						e.printStackTrace();
					}
            		
            		
            		item.setTime(date);
            		item.setMessage(content);
            		item.setTitle(title);
            		item.setStatus(0);
            		item.setBody(url);
            		item.setType(type);
            		item.setApp(app);
            		item.setAppTypeFlag(app_type);
            		item.setPushid(pushid);
            		
            		list.add(item);
            	}
            }
            
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	list = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	list = null;
        }
		return list;
	}
	
	/**
	 * 根据圈子ID更新圈子信息
	 */
	public Circle updateCircle(String circleID) {
		
		JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		try {    
			data.put("User_ID", User.getUserID());
			data.put("token", User.getUsertoken());
			data.put("Circle_ID", circleID);
			   
			req.put("method", "getcircleinfor");
			req.put("data", data);  
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", req.toString()));
		String posturl = "http://qq.campusapp.example/friendship/APIFriend.ashx";
		String result = NetUtils.httpPostUtil(mcontext, posturl, params);
		Circle circle = null;
		
		if (result!=null) {
			try {
				JSONObject oj = new JSONObject(result);
				if (oj.getInt("Code")==0) {
					JSONObject circleObject = new JSONObject(oj.getString("Result"));

		        	circle = new Circle();
		            circle.setCircleID(circleObject.getString("Circle_ID"));
		            circle.setName(circleObject.getString("Circle_Name"));
		            circle.setType(circleObject.getInt("Circle_Type"));
		            circle.setOwner(circleObject.getString("Owner_ID"));
		            
		            circle.setAvatar(circleObject.getString("Circle_Pic"));
		            circle.setBulletin(circleObject.getString("Bulletin"));
		            circle.setSource(circleObject.getString("Source"));
		            if (circleObject.getString("Remind").equals("REMIND"))
		            {
		            	circle.setRemind("1");
		            }
		            else
		            {
		            	circle.setRemind("-1");
		            }
		            circle.setCreateTime(circleObject.getString("Create_Time"));
		            circle.setLastUpdateTime(circleObject.getString("LastUpdate_Time"));
		            circle.setTheme(circleObject.getString("Subject"));            
		            //主题Logo
		            circle.setLogo(circleObject.getString("SubjectLogo"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				circle = null;
			} catch (Exception e) {
				e.printStackTrace();
				circle = null;
			}
		}
		
		return circle;
	}
	
	/**
     * 获取圈子列表数据
     */
    public CircleActivityDataItem getCircleListData() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("if", "GetCircleList"));
        String result = NetUtils.httpPostUtil(mcontext, "http://if.campusapp.example/?", params);

        CircleActivityDataItem dataItem = new CircleActivityDataItem();
        ArrayList<CircleTypeListItem> typeList = new ArrayList<CircleTypeListItem>();
        try 
        {
            JSONObject oj = new JSONObject(result);	      
            dataItem.setCode(oj.optInt("code"));
            dataItem.setMsg(oj.optString("msg"));
            if(dataItem.getCode()==1)
            {
            	JSONObject ojj= new JSONObject(oj.optString("data"));
            	dataItem.setCircleCount(ojj.optInt("circlecount"));	
            	JSONArray ja = ojj.getJSONArray("list_type");
            	for (int i = 0; i < ja.length(); i++) {	
            	  	CircleTypeListItem typeItem = new CircleTypeListItem();
            	  	JSONObject ojjj = ja.optJSONObject(i);
            	  	typeItem.setTypeId(ojjj.optInt("typeid"));
            	  	typeItem.setTypeName(ojjj.optString("typename"));
            	  	JSONArray jaa = ojjj.getJSONArray("list_circle");
            	  	ArrayList<CircleListItem> list = new ArrayList<CircleListItem>(); 
            	  	for(int j = 0;j<jaa.length();j++)
            	  	{
            	  		CircleListItem listItem = new CircleListItem();
            	  		JSONObject ojjjj = jaa.optJSONObject(j);
            	  		listItem.setCircleId(ojjjj.optString("circleid"));
            	  		listItem.setCircleName(ojjjj.optString("circlename"));
            	  		listItem.setCirclePic(ojjjj.optString("circlepic"));
            	  		listItem.setMemberCount(ojjjj.optInt("membercount"));
            	  		listItem.setCircleType(ojjj.optInt("typeid"));
            	  		list.add(listItem);
            	  	}
            	  	typeItem.setCircleList(list);
            	  	typeList.add(typeItem);
            	}	            	
            	dataItem.setTypeList(typeList);            	
            }
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	dataItem = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	dataItem = null;
        }
        return dataItem;

    }

    /**
     * 修改密码
     * oldpwd
     * newpwd
     */
    public NetResultData changePassword(String oldpwd,String newpwd) 
    {    	
    	NetResultData resultData = new NetResultData();	
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();    
        params.add(new BasicNameValuePair("if","NewChangePass")); 
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("oldpwd", oldpwd));
        params.add(new BasicNameValuePair("newpwd", newpwd));
        String result = NetUtils.httpPostUtil(mcontext, "http://if.campusapp.example/?", params);	 
        
        
        try 
        {
            JSONObject oj = new JSONObject(result);	      
            resultData.setCode(oj.optInt("code"));
            resultData.setMessage(oj.optString("msg"));
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	resultData = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	resultData = null;
        }
        return resultData;
    }

    /**
	 * 删除用户通知
	 */
    public NetResultData deleteUserNotice(String noticeId) 
    {
    	
    	NetResultData resultData = new NetResultData();
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("if", "DeleteUserNotice"));
        params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
        params.add(new BasicNameValuePair("role_type", User.getUserType()));
        params.add(new BasicNameValuePair("ni_id",noticeId));

        String result = NetUtils.httpPostUtil(mcontext, "http://if.campusapp.example/?", params);	
        
        try 
        {
            JSONObject oj = new JSONObject(result);	      
            resultData.setCode(oj.optInt("code"));
            resultData.setMessage(oj.optString("msg"));
            resultData.setDataString(oj.optString("data"));
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	resultData = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	resultData = null;
        }
        
		return resultData;
    }
    
    /**
	 * 获取应用功能列表
	 */
    public String getAppFunList() 
    {
    	
    	String resultData=null;
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("if", "GetAppFunList"));
        params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
        params.add(new BasicNameValuePair("role_type", User.getUserType()));
        params.add(new BasicNameValuePair("user_id", String.valueOf(User.getUserID())));
        
        String result = NetUtils.httpPostUtil(mcontext, "http://if.campusapp.example/?", params);	
        
        System.out.println("The get app func list is: "+result);
        
        try 
        {
            JSONObject resultoj = new JSONObject(result);	
            if(resultoj.optString("code").equals("1"))
            {
            	JSONObject oj = resultoj.getJSONObject("data");	
            	if(oj.has("maskfun"))
            	{
                	JSONArray ja = oj.getJSONArray("maskfun");
                	if(ja==null || ja.equals(""))
                	{}
                	else
                	{
                		String maskFunStr = "";
                    	for(int i=0;i<ja.length();i++)
                    	{
                    		maskFunStr = maskFunStr + ja.get(i).toString()+";";
                    	}
                    	ApplicationHidePreferences hidePref = new ApplicationHidePreferences(mcontext);
                    	hidePref.setAppHideSet(User.getUidRoleidType(), PreferencesUtil.stringToSet(maskFunStr));
                	}
            	}                	
            	if(oj.has("exfun"))
            	{
            		String extras = oj.getString("exfun");
            		ApplicationExtraPreferences pref = new ApplicationExtraPreferences(mcontext);
            		pref.setExtraFuncs(extras);
            	}
            }
            else
            {
            	resultData = resultoj.optString("msg");
            }
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	resultData = mcontext.getString(R.string.getdata_error);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	resultData = mcontext.getString(R.string.getdata_error);
        }
        
		return resultData;
    }
    
    /**
	 * 获取用户基本信息
	 */
    public NetResultData getSimpleUserInfo(String uid) 
    {
    	
    	NetResultData resultData = new NetResultData();	
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("if", "GetSimpleUserInfo"));

        String result = NetUtils.httpPostUtil(mcontext, "http://if.campusapp.example/?", params);	
        
        try 
        {
            JSONObject oj = new JSONObject(result);	      
            resultData.setCode(oj.optInt("code"));
            resultData.setMessage(oj.optString("msg"));
            resultData.setDataString(oj.optString("data"));
            resultData.setExtendString(uid);
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	resultData = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	resultData = null;
        }
        
		return resultData;
    }
    
    /**
     * 获取用户简单信息（头像、昵称）
     */
    public NetResultData getSimpleContactInfo(String uid) {

    	NetResultData netData = new NetResultData();
    	
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();  
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("if","GetSimpleUserInfo"));  
        String resultString = NetUtils.httpPostUtil(mcontext, "http://if.campusapp.example/?", params);	 
        try {
        	JSONObject resultObject = new JSONObject(resultString);	      
        	netData.setCode(resultObject.optInt("code"));
        	netData.setMessage(resultObject.optString("msg"));
        	netData.setDataString(resultObject.optString("data"));
        	
            if(netData.getCode()==1)
            {
            	JSONObject dataObject = resultObject.optJSONObject("data");	 
            	
            	SimpleUserInfoItem item = new SimpleUserInfoItem();
            	item.setUserId(uid);
            	item.setFacepath(dataObject.optString("facepath"));
            	item.setNickname(dataObject.optString("nickname"));
            	
                netData.setDataObject(item);
            }
            netData.setExtendString(uid);
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	netData = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	netData = null;
        }
		return netData;
    }
    
    /**
	 * 获取推送列表
	 */
    public NetResultData GetNoticeList(String listType, String keyword, String topn, 
    		String lastPushId, String outOrIn, String lastItemTime) {
		
    	NetResultData netData = new NetResultData();
    	
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if","GetPushList"));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("roleid",User.getUserRoleId())); 
        params.add(new BasicNameValuePair("roletype",User.getUserType())); 
        params.add(new BasicNameValuePair("listtype",listType)); 
        params.add(new BasicNameValuePair("keyword",keyword)); 
        params.add(new BasicNameValuePair("topn",topn)); 
        params.add(new BasicNameValuePair("lastpushid",lastPushId)); 
        params.add(new BasicNameValuePair("outorin",outOrIn));
        params.add(new BasicNameValuePair("time",lastItemTime));


        String resultString = NetUtils.httpPostUtil(mcontext, "http://if.campusapp.example/?", params);	
        
        try {
        	JSONObject resultObject = new JSONObject(resultString);	      
        	netData.setCode(resultObject.optInt("code"));
        	netData.setMessage(resultObject.optString("msg"));
        	netData.setDataString(resultObject.optString("data"));
        	
        	
            if(netData.getCode()==1)
            {
            	JSONObject dataObject = resultObject.optJSONObject("data");	 
            	ArrayList<NoticeContentItem> noticeList = new ArrayList<NoticeContentItem>();
            	
            	JSONArray noticeJsonList  = dataObject.optJSONArray("list_push");	
            	for(int i=0;i<noticeJsonList.length();i++)
            	{
            		NoticeContentItem item = new NoticeContentItem();
            		
            		item.setTitle(noticeJsonList.getJSONObject(i).optString("title"));
            		item.setContent(noticeJsonList.getJSONObject(i).optString("content"));
            		item.setTime(noticeJsonList.getJSONObject(i).optString("time"));
            		item.setSubtype(noticeJsonList.getJSONObject(i).optInt("subtype"));
            		item.setOutorin(noticeJsonList.getJSONObject(i).optInt("outorin"));
            		item.setId(noticeJsonList.getJSONObject(i).optString("id"));
            		item.setFrom(noticeJsonList.getJSONObject(i).optString("from"));
            		item.setReadnum(noticeJsonList.getJSONObject(i).optInt("readnum"));
            		item.setAll(noticeJsonList.getJSONObject(i).optInt("all"));
            		item.setConfirmornot(noticeJsonList.getJSONObject(i).optInt("confirmornot"));
            		item.setUrl(noticeJsonList.getJSONObject(i).optString("url"));
            		item.setUnReadNum(item.getAll()-item.getReadnum());
            		
        			noticeList.add(item);
            	}
                netData.setDataObject(noticeList);
            }
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	netData = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	netData = null;
        }
        
		return netData;
    }

	/**
	 * 用于更新用户信息
	 */
	private class UpdateMyInforTask extends AsyncTask<Void, Void, String[]>
	{       
		private String updateData;
	
		public UpdateMyInforTask(String updateData)
		{
			this.updateData = updateData;
		}
		
		@Override
		protected String[] doInBackground(Void... params)
		{
			UpdateMyInfo(updateData);
			
			return null;
		}	
	}
	

	
	/**
	 * 用于上传头像
	 */
	private class UploadHeadTask extends AsyncTask<Void, Void, String[]>
	{ 
		String token;
		boolean uploading;
		String result = "";
		Uri uri;
		public UploadHeadTask(String filepath)
		{
			uri = Uri.parse(filepath);
			
	
		}
	
		@Override
		protected String[] doInBackground(Void... params)
		{
			
			GetFriendShipData net = new GetFriendShipData(mcontext);
			token = net.getUpHeadPicToken();
			doUpload();
			
			
			return null;
		}	
		
		@Override
		protected void onPostExecute(String[] result)
		{
			
		}
		
		private void doUpload() 
		{
			 uploading = true;
			 
		    String token =  this.token;
		    String key =  IO.UNDEFINED_KEY;
		    PutExtra extra = new PutExtra();
		    extra.params = new HashMap<String, String>();

		    extra.params.put("x:a", "测试中文信息");
		  
		    result = "上传中" ;
		    
		    IO.putFile(mcontext, token, key, uri, extra, new JSONObjectRet() {
		        @Override
		        public void onProcess(long current, long total) {
		            result = current + "/" + total;
		        }

		        @Override
		        public void onSuccess(JSONObject resp) {
		        	uploading = false;
		            String hash = resp.optString("hash", "");
		            resp.optString("key", "");
		            
		            String redirect = "http://head-bucket.example/"+hash;
		            result = "上传成功! " ;

		            String updateData = "{"+"\"头像\":"+"\""+redirect+"\""+"}";
		           
		            User.setUserImageUrl(redirect);
		            User.SaveUserData();
		            
		            new UpdateMyInforTask(updateData).execute();
		        }

		        @Override
		        public void onFailure(Exception ex) {
		        
		        }
		    });
		}
		

	}

}
