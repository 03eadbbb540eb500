package com.lorrilix.client.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.preferences.ApplicationExtraPreferences;
import com.lorrilix.client.preferences.ApplicationHidePreferences;
import com.lorrilix.client.preferences.PreferencesUtil;
import com.lorrilix.client3_0.data.RoleTypeListData;
import com.lorrilix.sortlistview.CharacterParser;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the server and parses the JSON replies into results.
 */
public class AnalyzeNetData {
	
	/* application Context */
	private Context mcontext;
	/* cache user's information */
	public UserInforData User;
	/* utilities of accessing net data*/
	private NetUtils netUtils;
	private String returnRedirectString;
	/* character parser */
	private CharacterParser characterParser;
	
	public AnalyzeNetData(Context context)
	{
		this.mcontext = context;
		User = new UserInforData(context);
		netUtils = new NetUtils();
		characterParser = CharacterParser.getInstance();
	}
	
	////////////////////////////////////login page ///////////////////////////////////////////
	/******************************************************************
	 * Login	
	 * */
	public String Login(String sc_id, String username, String password, String vercode){  
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sc_id", sc_id));
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", DESEncrypt.MD5encryptOnce(password)));
		params.add(new BasicNameValuePair("vercode",vercode));

		String result = netUtils.httpPostUtil(mcontext, "http://if.quanquan6.com/?if=Login", params);

		try {
			JSONObject resultoj=new JSONObject(result);
			if (resultoj.optString("code").equals("1")) {
				JSONObject oj = resultoj.getJSONObject("data");
				String UserID = oj.optString("userID");
				String token = oj.optString("token");
				User.setUserImageUrl(oj.optString("photo"));
				User.setUserRealName(oj.optString("realname"));
				User.setUserStatus(oj.optString("role_name"));
				User.setUserID(UserID);
				User.setIsreg(true);
				User.setUsertoken(token);
				User.setUserType(oj.optString("role_type")); // User的类型从登录信息中取
				User.setUserRoleId(oj.optString("role_id"));
				User.setUnauthedInstructor(oj.optInt("unauthed_instructor"));
				User.setUnauthedStudent(oj.optInt("unauthed_student"));
			
				/* 获取隐藏功能，并保存 */
				if(oj.has("maskfun")){ 
					JSONArray ja = oj.getJSONArray("maskfun");
					if(ja!=null&&!ja.equals("")){

						String maskFunStr = "";
						for(int i=0;i<ja.length();i++)
						{
							maskFunStr+=ja.get(i).toString()+";";
						}

						ApplicationHidePreferences hidePref = 
								new ApplicationHidePreferences(mcontext);
						hidePref.setAppHideSet(User.getUidRoleidType(),
								PreferencesUtil.stringToSet(maskFunStr));
					}
				}
				/* 获取额外功能，并保存 */
				if(oj.has("exfun")){ 
					String extras = oj.getString("exfun");
					
					ApplicationExtraPreferences pref = new ApplicationExtraPreferences(mcontext);
					pref.setExtraFuncs(extras);
				}
				
				/* save role_list */
				JSONArray role_list = oj.optJSONArray("role_list");
				RoleTypeListData roleType = new RoleTypeListData(mcontext);
				roleType.ClearRoleList(); // 删除旧有的角色信息
				for(int i=0; i<role_list.length(); i++){
					JSONObject role_object = role_list.optJSONObject(i);
					String role_id = role_object.optString("role_id");
					String role_type = role_object.optString("role_type");
					String role_name = role_object.optString("role_name");
					roleType.AddRoleType(role_id,role_type,role_name);
				}
				return null;
			} else {
				return resultoj.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		} catch(Exception ex){
			ex.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		}
	}

	//************************************************************************
	// 获取找回密码信息
	public String GetResetPassInfo(String user){

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetResetPassInfo"));
		params.add(new BasicNameValuePair("user", user));
		String result = netUtils.httpPostUtil(mcontext, "http://if.quanquan6.com/?", params);

		try {
			JSONObject resultoj=new JSONObject(result);

			if (resultoj.optString("code").equals("1")){

				return "ok";
			} else {
				return resultoj.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		} catch(Exception ex){
			ex.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		}
	}

	//************************************************************************
	// 获取找回密码验证码
	public String GetResetPassCode(String user){

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetResetPassCode"));
		params.add(new BasicNameValuePair("user", user));
		String result = netUtils.httpPostUtil(mcontext, "http://if.quanquan6.com/?", params);

		try {
			JSONObject resultoj=new JSONObject(result);

			if (resultoj.optString("code").equals("1")){

				return "ok";
			} else {
				return resultoj.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		} catch(Exception ex){
			ex.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		}
	}

	//************************************************************************
	// 重置密码
	public String ResetPass(String user, String code, String newpass){

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "NewResetPass"));
		params.add(new BasicNameValuePair("user", user));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("newpass", DESEncrypt.MD5encryptOnce(newpass)));

		String result = netUtils.httpPostUtil(mcontext, "http://if.quanquan6.com/?", params);

		try {
			JSONObject resultoj=new JSONObject(result);

			if (resultoj.optString("code").equals("1")){

				return "ok";
			} else {
				return resultoj.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		} catch(Exception ex){
			ex.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		}
	}


	//////////////////////////////////////////////////////////////////
	///////////管理员角色token和登录密码验证//////////////////////////////
	//////////////////////////////////////////////////////////////////
	public String VerifyAdmin(String token,String password){

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("password", password));
		String result = netUtils.httpPostUtil(mcontext, "http://if.quanquan6.com/?if=VerifyAdmin", params);

		try {
			JSONObject resultoj=new JSONObject(result);

			if (resultoj.optString("code").equals("1")){

				return null;
			} else {
				return resultoj.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		} catch(Exception ex){
			ex.printStackTrace();
			return mcontext.getString(R.string.getdata_error);
		}
	}
	///////////////////////////////////////////////////////////////////
	//////////////user infomation page///////////////////////////////
	///////////////////////////////////////////////////////////////////
	/*****************************************************************************
	 * get user's information,myinfo
	 */
	public boolean GetMyInfo()
	{
		boolean bret = true;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetMyInfo"));
		params.add(new BasicNameValuePair("token",User.getUsertoken()));
		String result = netUtils.httpPostUtil(mcontext, "http://api.quanquan6.com/University.ashx", params);

		try {
			JSONObject oj = new JSONObject(result);
			if(oj.optString("result").equals("ok"))
			{
				List<String> detailList = new ArrayList<String>();
				detailList.add("登录名：" + oj.optString("登录名", ""));
				detailList.add("昵称：" + oj.optString("昵称", ""));
				detailList.add("姓名：" + oj.optString("姓名", ""));
				detailList.add("性别：" + oj.optString("性别", ""));
				detailList.add("生日：" + oj.optString("生日", ""));
				detailList.add("民族：" + oj.optString("民族", ""));
				detailList.add("手机：" + oj.optString("手机", ""));
				detailList.add("邮箱：" + oj.optString("邮箱", ""));
				detailList.add("政治面貌：" + oj.optString("政治面貌", ""));
				detailList.add("所在部门：" + oj.optString("所在部门", ""));
				String detailString = detailList.toString();
				String contentString = detailString.substring(1, detailString.length() - 1); 
				String headpicurl = oj.optString("头像", "");
				User.setUserImageUrl(headpicurl);
				User.setUserDetail(contentString);
				contentString.split(", ");
			}
			else
				bret = false;
		} catch (JSONException e) {
			e.printStackTrace();
			bret = false;
		}
		catch(Exception ex){
			ex.printStackTrace();
			bret = false;
		}
		return bret;
	}	
	public String GetFriendDetailInfo(String ContactID)
	{
		String user = "error";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetUserInfo"));
		params.add(new BasicNameValuePair("token",User.getUsertoken()));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("GetUser", ContactID));
		String result = netUtils.httpPostUtil(mcontext, "http://api.quanquan6.com/University.ashx", params);

		try {
			JSONObject oj = new JSONObject(result);
			if(oj.optString("result").equals("ok"))
			{
				List<String> detailList = new ArrayList<String>();
				detailList.add("登录名：" + oj.optString("登录名", ""));
				detailList.add("昵称：" + oj.optString("昵称", ""));
				detailList.add("姓名：" + oj.optString("姓名", ""));
				detailList.add("性别：" + oj.optString("性别", ""));
				detailList.add("生日：" + oj.optString("生日", ""));
				detailList.add("民族：" + oj.optString("民族", ""));
				detailList.add("手机：" + oj.optString("手机", ""));
				detailList.add("邮箱：" + oj.optString("邮箱", ""));
				detailList.add("政治面貌：" + oj.optString("政治面貌", ""));
				detailList.add("所在部门：" + oj.optString("所在部门", ""));
				String detailString = detailList.toString();
				String contentString = detailString.substring(1, detailString.length() - 1); 
				user = contentString;
				contentString.split(", ");

			}
			else
				user = "error";
		} catch (JSONException e) {
			e.printStackTrace();
			user = "error";
		}
		catch(Exception ex){
			ex.printStackTrace();
			user = "error";
		}
		return user;
	}
	/*****************************************************************************
	 * 添加好友顶部查找词
	 * */
	public List<AddContactItem> SearchUser(String name){
		List<AddContactItem> underteachslist = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "SearchUser"));
		params.add(new BasicNameValuePair("keyword", name));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		String result = netUtils.httpPostUtil(mcontext, "http://api.quanquan6.com/Contact.ashx", params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("result").equals("ok")) {
				/* json array */
				underteachslist  = new ArrayList<AddContactItem>();

				JSONArray ja = oj.getJSONArray("list");

				int lenth=ja.length();
				if(lenth!=0){
					for(int i=0;i<lenth;i++){
						JSONObject ojList = ja.getJSONObject(i);
						AddContactItem c =new AddContactItem();
						c.setContactId(ojList.optString("UserID"));
						c.setName(ojList.optString("UserName"));
						if(ojList.getString("isfriend").equals("1")){
							c.setAdd(3);
						}else{
							c.setAdd(0);
						}

						c.setHeadPic(ojList.optString("HeadPicUrl"));
						c.setAddtime(new Date());
						c.setDetails("");
						underteachslist.add(c);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			underteachslist = null;
		}
		catch(Exception ex){
			ex.printStackTrace();
			underteachslist = null;
		}
		return underteachslist;
	}
	/*****************************************************************************
	 * 上传联系人
	 * */
	public boolean UploadContact(String name,String phones){
		
		//upload contactor to net
		boolean bret = false;
		ArrayList<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("Action", "UploadContact"));
		paramslist.add(new BasicNameValuePair("contactor", name));
		paramslist.add(new BasicNameValuePair("Phone", phones));
		String result = netUtils.httpPostUtil(mcontext, "http://api.quanquan6.com/Contact.ashx", paramslist);
		try {
			JSONObject resultoj = new JSONObject(result);
			if (resultoj.optString("result").equals("ok")) {
				bret = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return bret;
	}
	/*****************************************************************************
	 * 批量获取用户信息
	 * */
	public List<AddContactItem> GetFriendInfo(List<String> Array) {
		List<AddContactItem> contactslist=null;
		String UserIDList=Array.get(0);
		if (Array.size() > 1)  {
			for (int i = 1; i < Array.size(); i++) {
				UserIDList=UserIDList+","+Array.get(i);
			}
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetFriendInfo"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("UserIDList", UserIDList));
		String result = netUtils.httpPostUtil(mcontext, "http://api.quanquan6.com/University.ashx", params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("result").equals("ok")) {
				contactslist  = new ArrayList<AddContactItem>();
				JSONArray ja = oj.getJSONArray("UserInfoList");
				int lenth=ja.length();
				for(int i=0;i<lenth;i++){
					JSONObject ojson = ja.getJSONObject(i);
					AddContactItem ac = new AddContactItem();
					ac.setContactId(ojson.optString("UserID"));
					ac.setName(ojson.optString("UserName"));
					ac.setHeadPic(ojson.optString("HeadPicUrl"));

					if(ojson.optInt("isfriend")==1){
						ac.setAdd(3);
					}else{
						ac.setAdd(0);
					}
					
					contactslist.add(ac);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			contactslist = null;
		}
		catch(Exception ex){
			ex.printStackTrace();
			contactslist = null;
		}
		return contactslist;
	}
////////////////////////////////////////////////////////////////////
///////////////////////////Push挂件///////////////////////////////
	///////////////////////////////////////////////////////////////
    public boolean PushRegister(){
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();

        String UserAgent="quanquan|Android|"+uniqueId+"|"+tm.getDeviceSoftwareVersion()+"|"+mcontext.getString(R.string.channel);
        // fall back to the generated id when the device id is missing
        String dvc_id=tm.getDeviceId();
        if(dvc_id==null)
            dvc_id=uniqueId;
        else if(dvc_id.equals(""))
            dvc_id=uniqueId;

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", this.User.getUserID()));
        params.add(new BasicNameValuePair("dvc_id", dvc_id));
        params.add(new BasicNameValuePair("os", "android"));
        params.add(new BasicNameValuePair("useragent", UserAgent));
        params.add(new BasicNameValuePair("validation_code", "temp"));

        String result = netUtils.httpPostUtil(mcontext, "http://push.quanquan6.com/?if=PushRegister", params);
        boolean bret = true;

        try {
            JSONObject oj = new JSONObject(result);
            if(!oj.optString("ErrCode").equals("200"))
            {
                String ErrCode = oj.optString("ErrCode");
                String ErrMsg =oj.optString("ErrMsg");
                bret = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bret = false;
        }
        catch(Exception ex){
            ex.printStackTrace();
            bret = false;
        }
        return bret;
    }
    public boolean PushUnRegister(){
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();

        String UserAgent="quanquan|Android|"+uniqueId+"|"+tm.getDeviceSoftwareVersion()+"|"+mcontext.getString(R.string.channel);
        // fall back to the generated id when the device id is missing
        String dvc_id=tm.getDeviceId();
        if(dvc_id==null)
            dvc_id=uniqueId;
        else if(dvc_id.equals(""))
            dvc_id=uniqueId;

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", this.User.getUserID()));
        params.add(new BasicNameValuePair("dvc_id", dvc_id));
        params.add(new BasicNameValuePair("validation_code", "temp"));

        String result = netUtils.httpPostUtil(mcontext, "http://push.quanquan6.com/?if=PushUnRegister", params);
        boolean bret = true;

        try {
            JSONObject oj = new JSONObject(result);
            if(!oj.optString("ErrCode").equals("200"))
            {
                String ErrCode = oj.optString("ErrCode");
                String ErrMsg =oj.optString("ErrMsg");
                bret = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bret = false;
        }
        catch(Exception ex){
            ex.printStackTrace();
            bret = false;
        }
        return bret;
    }
    public boolean pushreport(String msgid,String status,String content){
        boolean bret=false;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", this.User.getUserID()));
        params.add(new BasicNameValuePair("msgid", msgid));
        params.add(new BasicNameValuePair("status", status));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("validation_code", "temp"));

        String result = netUtils.httpPostUtil(mcontext, "http://push.quanquan6.com/?if=PushReport", params);
        try {
            JSONObject oj = new JSONObject(result);
            if(!oj.optString("ErrCode").equals("200"))
            {
                String ErrCode = oj.optString("ErrCode");
                String ErrMsg =oj.optString("ErrMsg");
            }
            else
                bret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return bret;
    }
}
