/*
 * Wraps the app's HTTP endpoints. Each public method builds form parameters, posts them through
 * NetUtils.httpPostUtil (translate alone uses httpGetUtil), parses the JSON reply with org.json,
 * and turns it into a model object, a list, a flag or a message string. Most calls read the
 * signed-in user's id, token, role id and role type from the shared User object. Login fills that
 * object in, and the avatar and profile calls update it, so those calls rely on what Login stored.
 * Most failures are caught inside each method and become null, false, -1, an empty list or the
 * getdata_error text. The calls block on the network, and the two private AsyncTask classes at the
 * end run the avatar upload and the profile update off the calling thread.
 */
package com.lorrilix.client.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import com.google.gson.Gson;
import com.lorrilix.client.R;
import com.lorrilix.client.data.ActivitiesItem;
import com.lorrilix.client.data.AmusementUserFaceData;
import com.lorrilix.client.data.CalendarInfoListItem;
import com.lorrilix.client.data.CircleActivityDataItem;
import com.lorrilix.client.data.CircleListItem;
import com.lorrilix.client.data.CircleTypeListItem;
import com.lorrilix.client.data.DeclarationFormChoiceItem;
import com.lorrilix.client.data.DeclarationFormItem;
import com.lorrilix.client.data.DeclarationListItem;
import com.lorrilix.client.data.DeclarationRecordContentData;
import com.lorrilix.client.data.DeclarationRecordItem;
import com.lorrilix.client.data.DeclaratorItem;
import com.lorrilix.client.data.NetResultCodeMsgPair;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.NewsChnItem;
import com.lorrilix.client.data.NewsColChnItem;
import com.lorrilix.client.data.NotificationContentItem;
import com.lorrilix.client.data.NotificationDetailItem;
import com.lorrilix.client.data.NotificationUserItem;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.SimpleUserInfoItem;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UniversityNewsIndexItem;
import com.lorrilix.client.data.UniversityNewsItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.data.UserInforDataNew;
import com.lorrilix.client.data.VoteDetails;
import com.lorrilix.client.data.VoteListItem;
import com.lorrilix.client.database.AddContactItem;
import com.lorrilix.client.database.CalendarInfoItem;
import com.lorrilix.client.database.Circle;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.preferences.ApplicationExtraPreferences;
import com.lorrilix.client.preferences.ApplicationHidePreferences;
import com.lorrilix.client.preferences.PreferencesUtil;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client3_0.data.NoticeContentItem;
import com.lorrilix.client3_0.data.RoleTypeListData;
import com.lorrilix.qiniu.auth.JSONObjectRet;
import com.lorrilix.qiniu.io.IO;
import com.lorrilix.qiniu.io.PutExtra;
import com.lorrilix.sortlistview.CharacterParser;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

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
	/**
	 * Holds the avatar address for the blocking avatar upload method. The upload's success
	 * callback writes it, and the method reads it after its latch is released. It is reset to null
	 * before each upload, so a failed upload returns null rather than the address from an earlier
	 * call.
	 */
	private String returnRedirectString;
	/* character parser */
	private CharacterParser characterParser;
	
	/**
	 * Binds all later requests and resource lookups to this context. It creates the UserInforData
	 * that supplies the user id and token to nearly every method, and it takes the CharacterParser
	 * from getInstance. GetFriendList uses that parser to derive each contact's sort letter.
	 */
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
		// Returns null on success and the server's msg when code is not "1". When the reply cannot
		// be parsed, or any later step throws, it returns the localized getdata_error text. A null
		// return is the success signal here, unlike the reset-password calls below, which return
		// "ok".
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sc_id", sc_id));
		params.add(new BasicNameValuePair("username", username));
		// The password goes through DESEncrypt.MD5encryptOnce before it is added, so the raw
		// argument is not one of the request fields. ResetPass does the same for the new password.
		// VerifyAdmin and changePassword send their password arguments as given.
		params.add(new BasicNameValuePair("password", DESEncrypt.MD5encryptOnce(password)));
		params.add(new BasicNameValuePair("vercode",vercode));

		// The action is chosen by the if query parameter in the URL. The reset-password calls
		// below send if as a form field to an address ending in "?".
		String result = netUtils.httpPostUtil(mcontext, "https://if.quanquan6.com/?if=Login", params);

		try {
			JSONObject resultoj=new JSONObject(result);
			// Success is the text "1" in code. optString yields "" for a missing code, and that
			// value falls through to the msg branch.
			if (resultoj.optString("code").equals("1")) {
				// getJSONObject throws when data is absent even if code is "1". Nothing has been
				// stored in User at that point, so the method returns getdata_error with User
				// unchanged.
				JSONObject oj = resultoj.getJSONObject("data");
				String UserID = oj.optString("userID");
				String token = oj.optString("token");
				// The profile fields and the token are copied onto the shared User before maskfun,
				// exfun and role_list are read. If one of those later reads throws, User already
				// holds the new token and role while the method returns the error string.
				User.setUserImageUrl(oj.optString("photo"));
				User.setUserRealName(oj.optString("realname"));
				User.setUserStatus(oj.optString("role_name"));
				User.setUserID(UserID);
				User.setIsreg(true);
				User.setUsertoken(token);
				User.setUserType(oj.optString("role_type")); // User的类型从登录信息中取
				User.setUserRoleId(oj.optString("role_id"));
				// Both counters use optInt, so a missing or non-numeric value is stored as 0.
				User.setUnauthedInstructor(oj.optInt("unauthed_instructor"));
				User.setUnauthedStudent(oj.optInt("unauthed_student"));
			
				/* 获取隐藏功能，并保存 */
				if(oj.has("maskfun")){ 
					// The hidden-function list is stored only when the reply contains maskfun.
					// Without the key, the preference saved by an earlier login or by
					// getAppFunList stays as it was.
					JSONArray ja = oj.getJSONArray("maskfun");
					if(ja!=null&&!ja.equals("")){

						// The array elements are joined as text, each followed by a semicolon. For
						// example ["news","vote"] becomes "news;vote;". That string is handed to
						// PreferencesUtil.stringToSet and saved under the key from
						// User.getUidRoleidType().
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
					// exfun is passed to setExtraFuncs as one string without any splitting or
					// parsing. When the key is absent, the earlier extra-function setting is not
					// touched.
					String extras = oj.getString("exfun");
					
					ApplicationExtraPreferences pref = new ApplicationExtraPreferences(mcontext);
					pref.setExtraFuncs(extras);
				}
				
				/* save role_list */
				JSONArray role_list = oj.optJSONArray("role_list");
				// The roles are saved through RoleTypeListData rather than on User, so role
				// switching can read them without another login request.
				RoleTypeListData roleType = new RoleTypeListData(mcontext);
				// Existing roles are removed before the loop, so after a successful pass the
				// stored list holds exactly the entries of this reply's role_list. A duplicate
				// role_id in the reply is passed to AddRoleType twice.
				roleType.ClearRoleList(); // 删除旧有的角色信息
				// Each role keeps the reply's order. Missing role fields are stored as "", because
				// optString supplies that default.
				for(int i=0; i<role_list.length(); i++){
					JSONObject role_object = role_list.optJSONObject(i);
					String role_id = role_object.optString("role_id");
					String role_type = role_object.optString("role_type");
					String role_name = role_object.optString("role_name");
					roleType.AddRoleType(role_id,role_type,role_name);
				}
				// Success carries no payload, because everything the caller needs has been written
				// to User and the preferences above.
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

		// Asks the server about a password reset for the given user text, which may be a login
		// name or another identifier the server accepts. It returns "ok" on code "1", the server's
		// msg otherwise, and getdata_error on a parse or runtime failure.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// if travels in the POST body here, and the URL ends in "?". The server therefore reads
		// the action from the form fields, not from the query string.
		params.add(new BasicNameValuePair("if", "GetResetPassInfo"));
		params.add(new BasicNameValuePair("user", user));
		// The request uses plain http on the same host that Login reaches over https.
		String result = netUtils.httpPostUtil(mcontext, "http://if.quanquan6.com/?", params);

		try {
			JSONObject resultoj=new JSONObject(result);

			// The reply's code is compared as text, so a numeric 1 also matches, because optString
			// renders it as "1".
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

		// Same request shape and return convention as GetResetPassInfo. Only the action name
		// differs. The user text is sent unchanged.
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

		// Sends the user, the verification code and the new password under the NewResetPass
		// action. It returns "ok" on success, the server msg on a refused reset, and getdata_error
		// when the reply cannot be read.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "NewResetPass"));
		params.add(new BasicNameValuePair("user", user));
		params.add(new BasicNameValuePair("code", code));
		// The new password is passed through MD5encryptOnce exactly as Login does. A password set
		// here therefore matches the form Login sends later.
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

		// Checks a token and password pair against the VerifyAdmin endpoint. It returns null when
		// code is "1", the server msg otherwise, and getdata_error on a failure, which is the same
		// convention as Login.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		// The password is added exactly as passed in. The MD5encryptOnce step that Login applies
		// is not used here.
		params.add(new BasicNameValuePair("password", password));
		String result = netUtils.httpPostUtil(mcontext, "https://if.quanquan6.com/?if=VerifyAdmin", params);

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
		// Loads the current user's profile into User. It returns true on a "result":"ok" reply and
		// false on any other reply or on a parse or runtime error. User is left untouched unless
		// the reply is ok.
		boolean bret = true;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetMyInfo"));
		params.add(new BasicNameValuePair("token",User.getUsertoken()));
		String result = netUtils.httpPostUtil(mcontext, "http://api.quanquan6.com/University.ashx", params);

		try {
			JSONObject oj = new JSONObject(result);
			if(oj.optString("result").equals("ok"))
			{
				// The reply's keys are Chinese field labels, and each becomes an entry of the form
				// label：value. A missing key gives an empty value, so the summary always has the
				// same ten entries in the same order.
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
				// List.toString wraps the entries as "[a, b, c]", and the substring removes the
				// first and last character. The stored text is the ten entries joined by ", ", for
				// example "登录名：x, 昵称：y, …".
				String detailString = detailList.toString();
				String contentString = detailString.substring(1, detailString.length() - 1); 
				String headpicurl = oj.optString("头像", "");
				// The avatar address is read with an empty default. A reply without 头像 therefore
				// replaces the stored address with "".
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
		// Builds the same ten-entry summary as GetMyInfo, but for another user, and returns it
		// instead of storing it. Any non-ok reply or failure returns the literal "error". A real
		// summary always starts with the 登录名 label, so it cannot be confused with that value.
		String user = "error";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetUserInfo"));
		params.add(new BasicNameValuePair("token",User.getUsertoken()));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		// GetUser names the contact being looked up, while userID and token identify the caller
		// making the request.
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
		// Returns null for a reply that is not ok and also for a parse failure, because the list
		// is created only inside the ok branch. An ok reply whose list is empty returns an empty
		// list, not null.
		List<AddContactItem> underteachslist = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "SearchUser"));
		params.add(new BasicNameValuePair("keyword", name));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		String result = netUtils.httpPostUtil(mcontext, "http://api.quanquan6.com/Contact.ashx", params);
		try {
			JSONObject oj = new JSONObject(result);
			// The contact endpoint reports success with result "ok", unlike the news endpoints,
			// which use ErrCode "200".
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
						// isfriend is read with getString, which throws when the key is absent, so
						// every entry must carry it or the whole result becomes null. The value
						// "1" maps to add state 3, and anything else maps to 0.
						if(ojList.getString("isfriend").equals("1")){
							c.setAdd(3);
						}else{
							c.setAdd(0);
						}

						c.setHeadPic(ojList.optString("HeadPicUrl"));
						// The add time is the device's current time at parsing, not a value from
						// the server. Details start empty.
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
		// Posts a contact's name and phone text without the user id or token. It returns true only
		// when result is "ok", and false for any other reply, an unreadable reply or an exception.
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
		// Fetches several users at once and marks which of them are already friends. It returns
		// null on a non-ok reply or a failure, and an empty list when UserInfoList is empty.
		List<AddContactItem> contactslist=null;
		// Requires a non-empty list. Array.get(0) runs before the try block, so an empty list
		// throws IndexOutOfBoundsException to the caller instead of returning null.
		String UserIDList=Array.get(0);
		// Ids are joined with commas and no spaces. For example ["12","7","30"] becomes "12,7,30",
		// and a single id is sent alone without a comma.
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
					ac.setAddtime(new Date());

					// isfriend is read with optInt, so both 1 and "1" count as friends. A missing
					// or non-numeric value gives 0 and maps to add state 0.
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
        // Builds a device identifier locally before registering. The UUID's high 64 bits are the
        // Android id's hash. The low 64 bits are the device-id hash shifted left by 32, ORed with
        // the SIM-serial hash. The same inputs on the same device give the same UUID on every
        // call.
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
        // Prefixing with "" turns a null from getDeviceId or getSimSerialNumber into the text
        // "null". hashCode can then be called without a null check.
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // UUID.toString prints the two longs as hex groups of 8-4-4-4-12 digits. For example new
        // UUID(1, 2) prints 00000000-0000-0001-0000-000000000002.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();

        // The user agent is pipe-separated: the literal app tag, "Android", the generated id,
        // getDeviceSoftwareVersion and the channel string resource. A null software version
        // appears as "null", through string concatenation.
        String UserAgent="quanquan|Android|"+uniqueId+"|"+tm.getDeviceSoftwareVersion()+"|"+mcontext.getString(R.string.channel);
        // fall back to the generated id when the device id is missing
        String dvc_id=tm.getDeviceId();
        // tmDevice cannot be used for this test, because its "" prefix has already turned a
        // missing id into "null". A null or empty device id falls back to the generated uniqueId,
        // so dvc_id is never empty.
        if(dvc_id==null)
            dvc_id=uniqueId;
        else if(dvc_id.equals(""))
            dvc_id=uniqueId;

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", this.User.getUserID()));
        params.add(new BasicNameValuePair("dvc_id", dvc_id));
        params.add(new BasicNameValuePair("os", "android"));
        params.add(new BasicNameValuePair("useragent", UserAgent));
        // validation_code is the fixed text "temp" in PushRegister, PushUnRegister and pushreport
        // alike.
        params.add(new BasicNameValuePair("validation_code", "temp"));

        // The push server selects the action through the if query parameter, as Login's endpoint
        // does.
        String result = netUtils.httpPostUtil(mcontext, "http://push.quanquan6.com/?if=PushRegister", params);
        boolean bret = true;

        try {
            JSONObject oj = new JSONObject(result);
            // Success is ErrCode "200". Any other value, including a missing ErrCode, returns
            // false. The server's ErrMsg is not passed back, so the caller sees only the flag.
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
        // Derives dvc_id with the same steps as PushRegister. For the same device and SIM, both
        // calls therefore send the same value.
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

        // The unregister request carries only userid, dvc_id and validation_code. No os or
        // useragent field is sent.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", this.User.getUserID()));
        params.add(new BasicNameValuePair("dvc_id", dvc_id));
        params.add(new BasicNameValuePair("validation_code", "temp"));

        // The reply check mirrors PushRegister: true for ErrCode "200", false for any other code
        // or for a parse failure.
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
        // Reports the status and content for one pushed message id. The result starts false and
        // becomes true only on ErrCode "200", so an unreadable reply also reports false.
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
            // The non-200 branch only reads the code and message. The flag stays false, so a
            // failure needs no explicit assignment.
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


	/*分析新闻数据*/

	/**
	 * 首页新闻的接口
	 * @return 首页新闻列表，失败时为null
	 */
	public List<UniversityNewsIndexItem> GetIndexNews(){
		// Builds a two-level structure. Each NewsList entry becomes one UniversityNewsIndexItem
		// holding its Title fields and its parsed List. Null means a non-200 reply or a parse
		// failure, because the outer list is created only in the 200 branch.
		List<UniversityNewsIndexItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetIndexNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		String Response = NetUtils.httpPostUtil(mcontext,"http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				// The raw reply is cached only after ErrCode is 200, and before parsing. A reply
				// that is 200 but fails to parse later is therefore still written to the cache
				// while the method returns null.
				ConfigCache cache = new ConfigCache(mcontext);
				// The cache key is the endpoint URL plus a suffix. Each news list uses its own
				// suffix (INDEXNEWS, COLARRAY, COLLECTNEWS, ALLNEWS, COL= or CHN= with an id,
				// SUBSCRIBE), so the entries do not overwrite one another.
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"INDEXNEWS", Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsIndexItem>();
				UniversityNewsIndexItem ui;
				//遍历NewsList中的每一行（每一行应该是一个Title+List）↓↓
				List<UniversityNewsItem> array;
				JSONObject newsObject;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					ui = new UniversityNewsIndexItem();
					newsObject = ja.optJSONObject(i);
					// Title and List are read with the get methods, so an entry missing either one
					// throws and the whole index becomes null. Scalar fields default to "" through
					// optString.
					JSONObject titleObject = newsObject.getJSONObject("Title");
					JSONArray newsObjectArray = newsObject.getJSONArray("List");
					// SortId is kept as text here, while GetNewsColChn reads the same key as an
					// int.
					ui.setColId(titleObject.optString("ColId"));
					ui.setName(titleObject.optString("Name"));
					ui.setSortId(titleObject.optString("SortId")); 
					int newsObjectArrayLength = newsObjectArray.length();
					array = new ArrayList<UniversityNewsItem>();
					for(int j = 0;j<newsObjectArrayLength;j++){//这里是List的解析
						UniversityNewsItem u = new UniversityNewsItem();
						JSONObject o = newsObjectArray.optJSONObject(j);
						u.setNewsId(o.optString("NewsId"));
						u.setTitle(o.optString("Title"));
						u.setNewsBodyLink(o.optString("Link"));
						u.setImage(o.optString("Pic"));
						u.setColID(o.optString("ColId"));
						u.setChnldID(o.optString("ChnId"));
						u.setNewsTime(o.optString("Date"));
						u.setChnname(o.optString("ChnName"));
						u.setIsCol(o.optString("IsCol"));
						u.setIsTop(o.optString("IsTop"));
						u.setReadNum(o.optString("ReadNum"));
						array.add(u);
					}
					ui.setUniversityNewsItemArray(array);
					analyzedata.add(ui);
				}

			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;


	}

	/**
	 * 新闻栏目分类的接口
	 * @return 栏目列表，解析异常时为null
	 */
	public ArrayList<NewsColChnItem> GetNewsColChn(){
		// Loads the column tree of news channels and caches the raw reply under the COLARRAY
		// suffix. The result list is created before the request, so a non-200 reply returns an
		// empty list and only a parse or runtime failure returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsColChn"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		ConfigCache cache;
		// Because colarray starts non-null, a caller cannot tell a non-200 reply from a server
		// that has no columns. Both return an empty list.
		ArrayList<NewsColChnItem> colarray = new ArrayList<NewsColChnItem>();
		//复合体
		NewsColChnItem u;
		JSONArray ja;
		int lenth;
		JSONObject col;
		//子内容
		ArrayList<NewsChnItem> ChnArray;//新闻栏目的数组

		NewsChnItem n;
		JSONArray chnja;
		int chnlenth;
		JSONObject chnjaitem;
		try {
			JSONObject oj = new JSONObject(Response);

			if(oj.optString("ErrCode").equals("200")){
				// The cache is written only for a 200 reply, and it is written before the column
				// parsing, as in GetIndexNews.
				cache = new ConfigCache(mcontext);
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"COLARRAY", Response);
				//首先解析复合体  ColChn的内容
				ja = oj.getJSONArray("ColChn");
				//得到内容长度
				lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new NewsColChnItem();
					//拿到Column的值
					col = ja.optJSONObject(i).optJSONObject("Column");
					// optJSONObject returns null when Column is missing. The read here then throws
					// into the generic catch, and the whole result becomes null.
					u.setId(col.optString("ColId"));
					u.setName(col.optString("Name"));
					u.setSort(col.optInt("SortId"));
					//拿到ChnList列表

					ChnArray = new ArrayList<NewsChnItem>();
					chnja = ja.optJSONObject(i).getJSONArray("ChnList");
					chnlenth = chnja.length();
					// A column whose ChnList is empty is skipped entirely. It never appears in the
					// result even though its Column fields were read. GetNewsSubColChn keeps such
					// columns.
					if(chnlenth == 0){
						//跳过这一次循环
						continue;
					}
					for(int j = 0;j<chnlenth;j++){
						n = new NewsChnItem();
						chnjaitem = chnja.optJSONObject(j);
						n.setID(chnjaitem.optString("ChnId"));
						n.setName(chnjaitem.optString("Name"));
						n.setSort(chnjaitem.optInt("SortId"));
						n.setLogo(chnjaitem.optString("Logo"));
						// MustSub equal to 1 means true. Any other number, a missing key or a
						// non-numeric value gives false, since optInt defaults to 0.
						if(chnjaitem.optInt("MustSub") == 1){
							n.setMustSub(true);
						}else{
							n.setMustSub(false);
						}
						ChnArray.add(n);
					}
					u.setChnArray(ChnArray);
					colarray.add(u);
				}

			}else{
				oj.optString("ErrCode");
				oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			colarray = null;
			e.printStackTrace();
		} catch (Exception e) {
			colarray = null;
			e.printStackTrace();
		}
		return colarray;
	}

	/**
	 * 收藏新闻
	 * @param newsid 新闻ID
	 * @return 服务器返回的ErrCode，异常时为null
	 */
	public String AddNewsCollect(String newsid){
		// Returns the raw ErrCode text for the caller to interpret, or null when the reply cannot
		// be parsed. The codes "200", "201", "202" and "400" are distinguished below. ErrMsg is
		// not part of the return value.
		String errcode = null ;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// This call and several others send the key as lowercase action, while the list calls send
		// Action. The two spellings must be kept as they are.
		params.add(new BasicNameValuePair("action", "AddNewsCollect"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", newsid));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			// optString gives "" for a missing ErrCode. That "" is returned as the result rather
			// than null.
			errcode = oj.optString("ErrCode");
			String errmsg  = null;
			if(errcode.equals("200")){
				errmsg = oj.optString("ErrMsg");

			}else if(errcode.equals("201")){
				errmsg = oj.optString("ErrMsg");

			}else if(errcode.equals("202")){
				errmsg = oj.optString("ErrMsg");
			}
			else if(errcode.equals("400")){
				errmsg = oj.optString("ErrMsg");
			}
		} catch (JSONException e) {
			errcode = null;
			e.printStackTrace();
		} catch (Exception e) {
			errcode = null;
			e.printStackTrace();
		}
		return errcode;
	}
	/**
	 * 取消收藏新闻
	 * @param newsid 新闻ID
	 * @return 服务器返回的ErrCode，异常时为null
	 */
	public String CancelNewsCollect(String newsid){
		// Mirrors AddNewsCollect with the CancelNewsCollect action. It has the same return
		// convention: the raw ErrCode, or null when the reply cannot be parsed.
		String errcode = null ;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "CancelNewsCollect"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", newsid));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			errcode = oj.optString("ErrCode");
			String errmsg  = null;
			if(errcode.equals("200")){
				errmsg = oj.optString("ErrMsg");

			}else if(errcode.equals("201")){
				errmsg = oj.optString("ErrMsg");

			}else if(errcode.equals("202")){
				errmsg = oj.optString("ErrMsg");
			}
			else if(errcode.equals("400")){
				errmsg = oj.optString("ErrMsg");
			}
		} catch (JSONException e) {
			errcode = null;
			e.printStackTrace();
		} catch (Exception e) {
			errcode = null;
			e.printStackTrace();
		}
		return errcode;
	}
	/**
	 * 获得收藏的新闻列表
	 * @param date yyyy-MM-dd
	 * @param topn 取多少条新闻
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetCollectNewsList(String date,String topn){
		// Lists collected news as flat UniversityNewsItem objects. date and topn are sent as given
		// text without checks. It returns null on a non-200 reply or a failure.
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "GetCollectNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("topn", topn));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				ConfigCache cache = new ConfigCache(mcontext);
				// Cached under the COLLECTNEWS suffix, separately from the index and channel
				// lists.
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"COLLECTNEWS", Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new UniversityNewsItem();
					o = ja.optJSONObject(i);
					u.setTitle(o.optString("Title"));
					u.setNewsBodyLink(o.optString("Link"));
					u.setImage(o.optString("Pic"));
					u.setNewsTime(o.optString("Date"));
					u.setIsCol(o.optString("IsCol"));
					u.setChnname(o.optString("ChnName"));
					u.setColID(o.optString("ColId"));
					u.setChnldID(o.optString("ChnId"));
					u.setNewsId(o.optString("NewsId"));
					u.setIsTop(o.optString("IsTop"));
					u.setReadNum(o.optString("ReadNum"));
					analyzedata.add(u);
				}
			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;
	}

	/**
	 * 获得新闻列表
	 * @param newsid 新闻ID
	 * @param topn 取多少条新闻
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetAllNewsList(String newsid,String topn){
		// Fetches a flat news list, using newsid and topn as given. It returns null on a non-200
		// reply or a failure, and an empty list when NewsList is empty.
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "GetNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", newsid));
		params.add(new BasicNameValuePair("topn", topn));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				ConfigCache cache = new ConfigCache(mcontext);
				// Cached under the ALLNEWS suffix. Each later successful call replaces the earlier
				// entry.
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"ALLNEWS", Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new UniversityNewsItem();
					o = ja.optJSONObject(i);
					u.setTitle(o.optString("Title"));
					u.setNewsBodyLink(o.optString("Link"));
					u.setImage(o.optString("Pic"));
					u.setNewsTime(o.optString("Date"));
					u.setIsCol(o.optString("IsCol"));
					u.setChnname(o.optString("ChnName"));
					u.setColID(o.optString("ColId"));
					u.setChnldID(o.optString("ChnId"));
					u.setNewsId(o.optString("NewsId"));
					u.setIsTop(o.optString("IsTop"));
					u.setReadNum(o.optString("ReadNum"));
					analyzedata.add(u);
				}
			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;
	}





	/**
	 * 获得某个栏目下的新闻列表
	 * @param colid 栏目ID
	 * @param newsid 新闻ID
	 * @param topn 取多少条
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetNewsByCol(String colid,String newsid,String topn){
		// Same parsing as GetAllNewsList, filtered by colid. The cache key includes the column id,
		// for example the URL plus "COL=5" for column 5, so every column keeps its own last good
		// reply.
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsByCol"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("colid", colid));
		params.add(new BasicNameValuePair("newsid", newsid));
		params.add(new BasicNameValuePair("topn", topn));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				ConfigCache cache = new ConfigCache(mcontext);
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"COL="+colid, Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new UniversityNewsItem();
					o = ja.optJSONObject(i);
					u.setNewsId(o.optString("NewsId"));
					u.setTitle(o.optString("Title"));
					u.setNewsBodyLink(o.optString("Link"));
					u.setImage(o.optString("Pic"));
					u.setColID(o.optString("ColId"));
					u.setChnldID(o.optString("ChnId"));
					u.setNewsTime(o.optString("Date"));
					u.setChnname(o.optString("ChnName"));
					u.setIsCol(o.optString("IsCol"));
					u.setIsTop(o.optString("IsTop"));
					u.setReadNum(o.optString("ReadNum"));
					analyzedata.add(u);
				}
			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}

	/**
	 * 获得某一频道新闻列表
	 * @param chnid 频道ID
	 * @param newsid 新闻ID
	 * @param topn 取多少条
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetNewsByChn(String chnid,String newsid,String topn){
		// Same as GetNewsByCol, but filtered by channel. The cache key becomes the URL plus "CHN="
		// and the channel id.
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsByChn"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("chnid", chnid));
		params.add(new BasicNameValuePair("newsid", newsid));
		params.add(new BasicNameValuePair("topn", topn));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				ConfigCache cache = new ConfigCache(mcontext);
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"CHN="+chnid, Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new UniversityNewsItem();
					o = ja.optJSONObject(i);
					u.setNewsId(o.optString("NewsId"));
					u.setTitle(o.optString("Title"));
					u.setNewsBodyLink(o.optString("Link"));
					u.setImage(o.optString("Pic"));
					u.setColID(o.optString("ColId"));
					u.setChnldID(o.optString("ChnId"));
					u.setNewsTime(o.optString("Date"));
					u.setChnname(o.optString("ChnName"));
					u.setIsCol(o.optString("IsCol"));
					u.setIsTop(o.optString("IsTop"));
					u.setReadNum(o.optString("ReadNum"));
					analyzedata.add(u);
				}
			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}

	/**
	 * 增加新闻阅读数
	 * @return 成功时为true
	 */
	public boolean AddNewsRead(String Newsid){
		// Returns true only for ErrCode "200". A non-200 reply and a parse failure both return
		// false.
		boolean analyzedata = false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "AddNewsRead"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", Newsid));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			if(oj.optString("ErrCode").equals("200")){
				analyzedata = true;

			}else{
				analyzedata = false;
				oj.optString("ErrCode");
				oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = false; 
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = false;
			e.printStackTrace();
		}
		return analyzedata;

	}	

	/**
	 * 取推荐新闻
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetRecNews(String Newsid){
		// Fetches recommended news. The reply is not cached, unlike the other news lists, and
		// items come back without a channel name. It returns null on a non-200 reply or a failure.
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetRecNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		// The date is formatted with the device's default time zone and locale. The server
		// therefore receives the device's calendar day, not its own.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		params.add(new BasicNameValuePair("date", mDateFormat.format(new Date())));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			// The 200 branch creates the list. An empty NewsList gives an empty list rather than
			// null.
			if(oj.optString("ErrCode").equals("200")){
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new UniversityNewsItem();
					o = ja.optJSONObject(i);
					u.setNewsId(o.optString("NewsId"));
					u.setTitle(o.optString("Title"));
					u.setNewsBodyLink(o.optString("Link"));
					u.setImage(o.optString("Pic"));
					u.setColID(o.optString("ColId"));
					u.setChnldID(o.optString("ChnId"));
					u.setNewsTime(o.optString("Date"));
					u.setIsCol(o.optString("IsCol"));
					u.setIsTop(o.optString("IsTop"));
					u.setReadNum(o.optString("ReadNum"));

					analyzedata.add(u);
				}
			}else{
				oj.optString("ErrCode");
				oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}	

	/**
	 * 取新消息数量
	 * @return 新消息数量，接口返回错误时为0，异常时为-1
	 */
	public int GetNewsCnt(String Newsid){
		// Three outcomes: -1 when parsing fails, 0 for a non-200 reply, and otherwise NewsCnt
		// through optInt. optInt also gives 0 when NewsCnt is missing, so 0 alone does not
		// separate an error from no new items.
		int analyzedata = -1;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsCnt"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		params.add(new BasicNameValuePair("date", mDateFormat.format(new Date())));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			if(oj.optString("ErrCode").equals("200")){
				// optInt accepts a numeric string, so "7" and 7 both give 7.
				analyzedata = oj.optInt("NewsCnt");
			}else{

				analyzedata = 0;
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return analyzedata;

	}	

	/**
	 * 订阅某个频道的接口
	 * @param chnid 频道ID
	 * @return 成功时为"订阅成功"，失败时为服务器返回的ErrMsg，异常时为null
	 */
	public String AddNewsSub(String chnid){
		// Returns a fixed Chinese success text for ErrCode 200 and the server's ErrMsg otherwise.
		// An absent ErrMsg gives "". It returns null when the reply cannot be parsed. Success is
		// recognized only by comparing with the fixed text.
		String analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "AddNewsSub"));
		// This call and CancelNewsSub send userID with a capital ID, while the other news calls
		// send userid.
		params.add(new BasicNameValuePair("userID", User.getUserID()));//userID
		params.add(new BasicNameValuePair("chnid", chnid));//chnid
		params.add(new BasicNameValuePair("token", User.getUsertoken()));//token;
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			if(oj.optString("ErrCode").equals("200")){
				analyzedata = "订阅成功";
			}else{
				oj.optString("ErrCode");
				analyzedata = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}	

	/**
	 * 取消订阅某个频道的接口
	 * @param chnid 频道ID
	 * @return 成功时为"取消订阅成功"，失败时为服务器返回的ErrMsg，异常时为null
	 */

	public String CancelNewsSub(String chnid){
		// Mirror of AddNewsSub with its own fixed success text. A failure returns the server's
		// ErrMsg, and a parse failure returns null.
		String analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "CancelNewsSub"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));//userID
		params.add(new BasicNameValuePair("chnid", chnid));//chnid
		params.add(new BasicNameValuePair("token", User.getUsertoken()));//token
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			if(oj.optString("ErrCode").equals("200")){
				analyzedata = "取消订阅成功";
			}else{
				oj.optString("ErrCode");
				analyzedata = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}	
	/*分析新闻数据的结束*/

	public ArrayList<NewsColChnItem> GetNewsSubColChn() {
		// Like GetNewsColChn, but against a different host. It also reads IsSub for each channel
		// and keeps columns whose ChnList is empty. A non-200 reply returns the empty list created
		// below, and a failure returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsSubColChn"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		
		// The subscription tree comes from a different host than the other news calls. Its cache
		// key is built from that host's URL.
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/api/News.ashx", params);
		
		// Created before parsing, so a non-200 reply returns this empty list rather than null.
		ArrayList<NewsColChnItem> colarray=new ArrayList<NewsColChnItem>();
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("ErrCode").equals("200")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {
					ConfigCache cache = new ConfigCache(mcontext);
				
					cache.saveJsonInfoToFile("http://app.example/admin/api/News.ashx"+"SUBSCRIBE", result);
					JSONArray ja = oj.getJSONArray("ColChn");
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						NewsColChnItem u = new NewsColChnItem();
						JSONObject col=ja.optJSONObject(i).optJSONObject("Column");
						u.setId(col.optString("ColId"));
						u.setName(col.optString("Name"));
						u.setSort(col.optInt("SortId"));
						ArrayList<NewsChnItem> ChnArray=new  ArrayList<NewsChnItem>();
						JSONArray chnja = ja.optJSONObject(i).getJSONArray("ChnList");
						int chnlenth = chnja.length();
						for (int j = 0; j < chnlenth; j++) {
							NewsChnItem n = new NewsChnItem();
							JSONObject chnjaitem = chnja.optJSONObject(j);
							n.setID(chnjaitem.optString("ChnId"));
							n.setName(chnjaitem.optString("Name"));
							n.setSort(chnjaitem.optInt("SortId"));
							n.setLogo(chnjaitem.optString("Logo"));
							if(chnjaitem.optInt("MustSub")==1){
								n.setMustSub(true);
							}else {
								n.setMustSub(false);
							}
							// IsSub equal to 1 marks the channel as subscribed. Anything else,
							// including a missing key, marks it unsubscribed.
							if(chnjaitem.optInt("IsSub")==1){
								n.setSub(true);
							}else {
								n.setSub(false);
							}
							ChnArray.add(n);
						}
						u.setChnArray(ChnArray);
						colarray.add(u);
					}
					// Both this return and the final return yield the same list. The catch blocks
					// set it to null before falling through to the final return.
					return colarray;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			colarray = null;
		} catch (Exception e) {
			e.printStackTrace();
			colarray = null;
		}
		return colarray;
	}
	/**
	 * The activity calls treat result "ok" as success and return null for other replies, because
	 * the list is created only in the ok branch. This one sends UO_ID instead of the user id and
	 * token.
	 */
	public List<ActivitiesItem> GetAllActivitiesList(String aaID,String UO_ID,String topn) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_all"));
		params.add(new BasicNameValuePair("UO_ID", UO_ID));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		// null is the default for a reply that is not ok. The ok branch replaces it with a list,
		// which may be empty.
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			// ErrCode and ErrMsg are read from a failing reply but not returned. A caller sees
			// only null.
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						// Every activity field defaults to "" when absent. The detail page address
						// is kept as the Ac_Details_Url text.
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	/**
	 * Same parsing as GetAllActivitiesList. It identifies the user by userID and token instead of
	 * UO_ID.
	 */
	public List<ActivitiesItem> GetActivitiesParticipation(String aaID,String topn) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_participation"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	/**
	 * Same parsing as GetAllActivitiesList under the get_ac_list_follow action, again identified
	 * by userID and token.
	 */
	public List<ActivitiesItem> GetActivitiesFollow(String aaID,String topn) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_follow"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	/**
	 * Posts a new activity's name, address and time range, and returns the raw reply body
	 * unparsed. No success check happens here.
	 */
	public String PublishActivities(String activityName,String activityAddress,String beginTime,String endTime,String aaID,String topn) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "start_activity"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("activityname", activityName));
		params.add(new BasicNameValuePair("activityaddress", activityAddress));
		params.add(new BasicNameValuePair("begintime", beginTime));
		params.add(new BasicNameValuePair("endtime", endTime));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		// The body is whatever httpPostUtil returned, so a failed request passes its result
		// straight back to the caller.
		return result;
	}
	/**
	 * Participation list narrowed by a date sent as given text. Parsing and the null-on-failure
	 * rule match GetAllActivitiesList.
	 */
	public List<ActivitiesItem> GetActivitiesParticipationByDate(String aaID,String topn,String date) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_participation_date"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	/**
	 * Followed-activity list narrowed by date. It has the same parsing and null-on-failure rule as
	 * the other activity lists.
	 */
	public List<ActivitiesItem> GetActivitiesFollowByDate(String aaID,String topn,String date) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_follow_date"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	/**
	 * -1 means the reply was not ok or could not be parsed. Otherwise it is todaystartnum through
	 * optInt, which gives 0 when the key is missing.
	 */
	public int GetActivitiesNumToday(String UO_ID) {
		int num=-1;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_today_num"));
		params.add(new BasicNameValuePair("UO_ID", UO_ID));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {
				// optInt also accepts the count as a numeric string.
				num=oj.optInt("todaystartnum");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	 public String getActivitiesDetails(String ActivitiesID){
			// Returns the Ac_Details_Url of an ok reply, which may be "" if the key is missing.
			// Any other reply or a failure returns null.
			String s=null;
	  		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Action","get_ac_detail"));
			params.add(new BasicNameValuePair("userID", User.getUserID()));
			params.add(new BasicNameValuePair("AcID",ActivitiesID));
			params.add(new BasicNameValuePair("token",User.getUsertoken()));
			
			String result = NetUtils.httpPostUtil(mcontext,
					"http://app.example/admin/Activity/Ac_ActivityAPI.aspx",
					params);
			try {
				
				JSONObject oj = new JSONObject(result);
		  		if(oj.optString("result").equals("ok")){
		  			// Only the address is taken from the reply. The page itself is loaded
		  			// elsewhere.
		  			s=oj.optString("Ac_Details_Url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
	}
	/**
	 * 新校园 日历 需要获得查询到的活动的信息
	 * @param date
	 * @return  List<CalendarInfoItem>
	 */
	public List<CalendarInfoItem> GetActorNewsInfo(String date) {
		// Fetches the calendar entries for one date. It returns null on a reply that is not ok or
		// on a failure. Each entry's fields default to "" through the explicit optString default.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetActorNewsInfo"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("date", date));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.app.example/University.ashx", params);
		List<CalendarInfoItem> list = null;
		try {
			JSONObject oj = new JSONObject(result);

			if (!oj.optString("result").equals("ok")) {
				String errCode = oj.optString("ErrCode");
				String errMsg = oj.optString("ErrMsg");
			} else {
				JSONArray ja = oj.getJSONArray("list");
				list = new ArrayList<CalendarInfoItem>();
				int lenth = ja.length();
				for (int i = 0; i < lenth; i++) {
					CalendarInfoItem a = new CalendarInfoItem();
					JSONObject o = ja.optJSONObject(i);
					// The count is kept as text, so a numeric count from the server is stored as
					// its decimal string.
					a.setId(o.optString("id", ""));
					a.setTitle(o.optString("title", ""));
					a.setTime(o.optString("time", ""));
					a.setCount(o.optString("count", ""));
					a.setImgurl(o.optString("imgurl", ""));
					a.setUrl(o.optString("url", ""));
					list.add(a);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	public List<ContactsItem> GetFriendList() {
        
        // Loads the friend list and prepares it for an alphabetically indexed view. Each contact
        // gets a display note and a sort letter. Null means Code was not "0" or the outer parse
        // failed.
        String resultString;
        
        LinkedHashMap<String, String> PramasMap=new LinkedHashMap<String, String>();
        
        PramasMap.put("User_ID", User.getUserID());
        PramasMap.put("token", User.getUsertoken());
        
        // LinkedHashMap keeps insertion order, so MyUrl.GetParams receives User_ID before token.
        // The GetFriendList action is passed to that helper separately.
        List<NameValuePair> params=MyUrl.GetParams("GetFriendList",PramasMap);
        resultString=NetUtils.httpPostUtil(mcontext,"http://friends.app.example/friendship/APIFriend.ashx", params);
        List<ContactsItem> list = null;
        try {
            JSONObject oj = new JSONObject(resultString);
            // Success is Code "0" compared as text. optString turns a numeric 0 into "0", so
            // either form matches.
            if (oj.optString("Code").equals("0")) {
                list = new ArrayList<ContactsItem>();
                // The inner try keeps the contacts parsed before a failure. An exception partway
                // through ends the loop but returns the partial list instead of null.
                try {
                    JSONArray resultJsonArray;
                    resultJsonArray = oj.getJSONArray("Result");

                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject ojitem = (JSONObject) resultJsonArray.get(i);
                        ContactsItem contactsItem = new ContactsItem();
                        contactsItem.setContactId(ojitem.optString("User_ID"));
                        contactsItem.setName(ojitem.optString("User_Name"));
                        contactsItem.setHeadImage(ojitem.optString("User_HeadUrl",""));
                        contactsItem.setNote(ojitem.optString("Notes"));
                        // A note of "", "0" or "123" is replaced by the contact's name, so the
                        // displayed note falls back to the name for those placeholder values.
                        if(contactsItem.getNote().equals("")||contactsItem.getNote().equals("0")||contactsItem.getNote().equals("123")){
                            contactsItem.setNote(contactsItem.getName());
                        }
                        // getSelling is applied to the name, not to the note, so sorting follows
                        // the real name even when a custom note is shown.
                        String pinyin = characterParser.getSelling(contactsItem.getName());
                        contactsItem.setIsActivity(1);
                        contactsItem.setDetails("");
                        // The sort letter is the uppercased first character of getSelling's
                        // result. For example "zhang" gives "Z" and "3abc" gives "#". An empty
                        // result makes substring throw, and the inner catch then returns the
                        // contacts parsed so far.
                        String sortString = pinyin.substring(0, 1)
                                .toUpperCase();
                        // Only the single letters A to Z are kept as sort letters. Digits, symbols
                        // and other scripts all share the "#" bucket.
                        if (sortString.matches("[A-Z]")) {
                            contactsItem.setSortLetters(sortString
                                    .toUpperCase());
                        } else {
                            contactsItem.setSortLetters("#");
                        }
                        list.add(contactsItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                list = null;
            }
        } catch (JSONException e) {
            
            e.printStackTrace();
            list = null;
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        
        return list;
    }
	
	
    
	 public String sendHeadPicToQiNiuWithReturn(String filepath){
	        // Fetches an upload token, uploads the file and waits for the upload callback. It
	        // returns the new avatar address on success, and null when the upload fails or a step
	        // throws. When Code is not "0" it returns the reply's result field. It blocks on both
	        // the network and the latch, so it belongs on a background thread.
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("userID", User.getUserID()));
	        params.add(new BasicNameValuePair("token", User.getUsertoken()));
	        params.add(new BasicNameValuePair("method", "GetUpHeadPicToken"));
	        
	        Uri uri = Uri.parse(filepath);
	        
	        // The token endpoint is chosen by the method form field. The returned token is the
	        // Result value of a Code "0" reply.
	        String result = NetUtils.httpPostUtil(mcontext,"http://friends.app.example/"+"friendship/APIToken.ashx", params);

	        String returnString;
	        
	        try {
	            JSONObject oj = new JSONObject(result);
	            // Success is Code "0" as text. Any other code skips the upload entirely.
	            if (oj.optString("Code").equals("0")) {
                    String upLoadToken=oj.optString("Result");
	                // Reset before each upload. onFailure does not set the field, so a failed
	                // upload returns null rather than an address left from an earlier call.
	                returnRedirectString=null;
	                String key = IO.UNDEFINED_KEY;

	                PutExtra extra = new PutExtra();
	                extra.params = new HashMap<String, String>();
	                extra.params.put("x:a", "测试中文信息");
	                      
	                // The upload runs on its own thread; the new address is returned once it ends.
	                final CountDownLatch uploaded = new CountDownLatch(1);
	                // The latch is created before putFile, so a callback that fires before await
	                // is reached still releases it.
	                IO.putFile(mcontext, upLoadToken, key, uri, extra, new JSONObjectRet() {
	                    
	                    @Override
	                    public void onProcess(long current, long total) {

	                    }

	                    @Override
	                    public void onSuccess(JSONObject resp) {
	                        String hash = resp.optString("hash", "");
	                        String entryName=resp.optString("key", "");
	                        // 重定向上报
	                        String redirect = "http://head-images.example/" + hash;
	                        String updateData="{\"头像\":\""+redirect+"\"}";
	                        returnRedirectString=redirect;
	                        // User is updated and saved before the latch is released, so the
	                        // caller already sees the new address in User when this method
	                        // returns.
	                        User.setUserImageUrl(redirect);
	                        User.SaveUserData();
	                        UpdateMyInforTask task = new UpdateMyInforTask(updateData);
	                        task.execute();
	                        // Released after the profile update task is queued, not after it
	                        // finishes. The returned address can arrive before the server has
	                        // accepted the profile change.
	                        uploaded.countDown();
	                    }

	                    @Override
	                    public void onFailure(Exception ex) {
	                        // onFailure also releases the latch. The method then returns the null
	                        // set before the upload, so it does not hang on a failed upload.
	                        uploaded.countDown();
	                    }
	                });
	                // await has no timeout, so this thread waits for as long as the upload library
	                // takes to call onSuccess or onFailure.
	                uploaded.await();
	                returnString=returnRedirectString;
	            } else {
	                // When Code is not "0", the reply's result field is returned; optString gives
	                // "" if it is absent. This non-null value comes back even though no upload
	                // happened.
	                returnString=oj.optString("result");
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	            returnString=null;
	        } catch (Exception e) {
	            e.printStackTrace();
	            returnString=null;
	        }
	        return returnString;

	 }
	
	 public void sendHeadPicToQiNiu(String filepath){
	        // Starts UploadHeadTask and returns at once, with no result passed back. Success shows
	        // only through the avatar address that the task writes into User.
	        UploadHeadTask task = new UploadHeadTask(filepath);
	        task.execute();
	    }
	 
	 public void  UpdateMyInforFunc(String updateData){
	        // Runs UpdateMyInfo on an AsyncTask. Its result string is dropped, so this caller
	        // learns nothing about success.
	        UpdateMyInforTask task = new UpdateMyInforTask(updateData);
	        task.execute();
	    }

	// 修改自己的个人信息
	public String UpdateMyInfo(String newd) {
		// Returns null on success, the server's result value when it is not "ok", and
		// getdata_error on a failure. newd is the JSON text sent as reqData, such as the one-key
		// avatar object built by the upload code.
		String resultstring = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "UpdateMyInfo"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("reqData", newd));
		new MyUrl();
		String Url = "http://api.circle-app.example/" + "University.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			JSONObject jo = new JSONObject(ResultData);
			// Only a reply that is not ok sets the return value. An ok reply leaves it at null.
			if (!jo.optString("result").equals("ok")) {
				resultstring = jo.optString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	public String AddVote(String newd) {
		// Returns the reply text unchanged when it parses as JSON, whatever its result field
		// holds, so success and server-side errors reach the caller in the same raw form. It
		// returns getdata_error when the reply is not JSON.
		String resultstring = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "AddVote"));
		params.add(new BasicNameValuePair("reqData", newd));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			new JSONObject(ResultData);
			// the raw reply is returned once it parses as JSON
			resultstring = ResultData;
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	public String UpdateVoteState(String state) {
		// Returns the reply's result field, which is "" if absent, or getdata_error when parsing
		// fails. state is sent as reqData without checks.
		String resultstring = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "UpdateVoteState"));
		params.add(new BasicNameValuePair("reqData", state));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			JSONObject jo = new JSONObject(ResultData);
			// The result field is returned whether or not it equals "ok". Success is detected by
			// comparing it with "ok".
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	public String DeleteVote(String ID) {
		// Deletes one vote by its id, sent as viid. The return follows UpdateVoteState: the
		// reply's result field, or getdata_error.
		String resultstring = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// This call sends lowercase action, while the other vote calls send Action.
		params.add(new BasicNameValuePair("action", "DeleteVote"));
		params.add(new BasicNameValuePair("viid", ID));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			JSONObject jo = new JSONObject(ResultData);
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 获取投票列表
	public List<VoteListItem> GetVoteListByPage(String page, String pagesize,
			String status) {
		// Fetches one page of votes. page and pagesize are text, and status is sent under the key
		// state. It returns an empty list for a reply that is not ok and null only when parsing
		// fails.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetVoteListByPage"));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("pagesize", pagesize));
		params.add(new BasicNameValuePair("state", status));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		List<VoteListItem> VoteListItemList = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			// Created right after parsing and before the ok test. That placement is why a reply
			// that is not ok gives an empty list rather than null.
			VoteListItemList = new ArrayList<VoteListItem>();
			if (jo.optString("result").equals("ok")) {
				JSONArray ja = jo.getJSONArray("votelist");
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject vjo = ja.getJSONObject(i);
					VoteListItem v = new VoteListItem();
					v.setViname(vjo.optString("viname", ""));
					v.setViid(vjo.optString("viid", ""));
					v.setNickname(vjo.optString("nickname", ""));
					v.setVitime(vjo.optString("vitime", ""));
					v.setViimage(vjo.optString("img", ""));
					// state "1" maps to true. Any other value, including a missing state, maps to
					// false.
					if (vjo.optString("state", "").equals("1")) {
						v.setState(true);
					} else {
						v.setState(false);
					}
					VoteListItemList.add(v);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			VoteListItemList = null;
		} catch (Exception e) {
			e.printStackTrace();
			VoteListItemList = null;
		}
		return VoteListItemList;
	}

	// 投票详细内容
	public VoteDetails GetVoteInfo(String viid) {
		// Returns a filled VoteDetails for an ok reply, and null for any other reply or a failure.
		// The choices come from vititle.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetVoteInfo"));
		params.add(new BasicNameValuePair("viid", viid));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		VoteDetails vd = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			if (jo.optString("result").equals("ok")) {
				vd = new VoteDetails();
				vd.setViid(jo.optString("viid", ""));
				vd.setViname(jo.optString("viname", ""));
				vd.setNickname(jo.optString("nickname", ""));
				vd.setTime(jo.optString("vitime", ""));
				vd.setStarttime(jo.optString("start", ""));
				vd.setEndtime(jo.optString("end", ""));
				// The numeric limits default to 0 when missing or non-numeric. The explicit
				// default matches what optInt would give anyway.
				vd.setVimax(jo.optInt("vimax", 0));
				vd.setVimin(jo.optInt("vimin", 0));
				vd.setViupdate(jo.optInt("viupdate", 0));
				vd.setDes(jo.optString("des", ""));
				vd.setState(jo.optString("state", ""));
				vd.setResult(jo.optString("res", ""));
				// 新建vote数组
				JSONArray ja = jo.getJSONArray("vititle");

				// vititle was read with getJSONArray, so an ok reply without it throws, and the
				// method returns null instead of details with no choices.
				List<VoteDetails.VoteChoices> VoteChoicesArray = new ArrayList<VoteDetails.VoteChoices>();
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject vjo = ja.getJSONObject(i);
					VoteDetails.VoteChoices v = new VoteDetails.VoteChoices();
					v.setVtid(vjo.optString("vtid", ""));
					v.setVtname(vjo.optString("vtname", ""));
					v.setUrl(vjo.optString("url", ""));
					VoteChoicesArray.add(v);
				}
				vd.setVoteChoicesArray(VoteChoicesArray);
			} else {
				vd = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			vd = null;
		} catch (Exception e) {
			e.printStackTrace();
			vd = null;
		}
		return vd;
	}

	// 投票提交
	public String Vote(String vtid) {
		// Submits a choice and sends a device id under DeviceNo. It returns the reply's result
		// field, or getdata_error when parsing fails.
		String resultstring = null;
		// 组装PARAMS
		final TelephonyManager tm = (TelephonyManager) mcontext
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(mcontext
						.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// Same UUID formula as the push calls, so a device sends the same DeviceNo here as the
		// uniqueId built there. No device-id fallback applies, because the UUID string is always
		// defined.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "Vote"));
		params.add(new BasicNameValuePair("vtid", vtid));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		// Only the UUID goes out. The raw device id, SIM serial and Android id are not sent
		// themselves.
		params.add(new BasicNameValuePair("DeviceNo", uniqueId));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			JSONObject jo = new JSONObject(ResultData);
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 获取新闻
	public List<InformationItem> GetPushNews(String newsid, String topn) {
		// Returns an empty list for a non-200 reply, and null when parsing fails or NewsList is
		// missing. Each news entry becomes an InformationItem with app value 3.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetPushNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", newsid));
		params.add(new BasicNameValuePair("topn", topn));
		new MyUrl();
		String Url = "http://circle-app.example/admin/api/News.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		List<InformationItem> List = null;
		try {
			JSONObject jsonObject = new JSONObject(ResultData);
			// Created before the ErrCode test. That is why a non-200 reply yields an empty list
			// instead of null.
			List = new ArrayList<InformationItem>();
			if (jsonObject.optString("ErrCode").equals("200")) {
				// optJSONArray returns null when NewsList is absent. length() then throws into the
				// generic catch, and the method returns null.
				JSONArray ja = jsonObject.optJSONArray("NewsList");
				int lenth = ja.length();
				for (int i = 0; i < lenth; i++) {
					InformationItem infor = new InformationItem();
					// The pattern expects minutes but no seconds. getUserRecentNotices parses its
					// times with seconds.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					JSONObject o = ja.getJSONObject(i);
					Date date = new Date();
					// A Date that does not match yyyy-MM-dd HH:mm keeps the current time. A
					// missing or malformed date therefore shows as now instead of dropping the
					// item.
					try {
						date = sdf.parse(o.optString("Date", ""));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					infor.setTime(date);
					infor.setTitle(o.optString("Title", ""));
					infor.setImage(o.optString("Pic", ""));
					// The Link address is stored in the body field, so these items hold a URL
					// there rather than text.
					infor.setBody(o.optString("Link", ""));
					// Every item from this source gets app value 3. That value is stored as is and
					// its meaning is not defined here.
					infor.setApp(3);
					List.add(infor);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			List = null;
		} catch (Exception e) {
			e.printStackTrace();
			List = null;
		}
		return List;
	}

	// 节假日提醒
	public String GetHolidayInfo(String start, String end) {
		// Sends the start and end text without a user id or token. It returns the reply's result
		// field, with an object or array rendered as JSON text, or getdata_error.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetHolidayInfo"));
		params.add(new BasicNameValuePair("start", start));
		params.add(new BasicNameValuePair("end", end));
		new MyUrl();
		String Url = "http://api.circle-app.example/Calendar.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		String resultstring = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 获取校历
	public String GetSchoolCalender(Date date) {
		// The pattern yy-MM-dd sends only the last two digits of the year, unlike the yyyy-MM-dd
		// used by the news calls.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd");
		String startString = null;
		String endString = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetSchoolCalender"));
		params.add(new BasicNameValuePair("date", mDateFormat.format(date)));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		// uoid is the fixed text "1" on every request from this method.
		params.add(new BasicNameValuePair("uoid", "1"));
		new MyUrl();
		String Url = "http://api.circle-app.example/Calendar.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		String resultstring = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			if (jo.optString("result", "").equals("ok")) {
				// TermsDate is created only for an ok reply, so a failed request leaves the stored
				// term untouched.
				TermsDate engTermsDate = new TermsDate(mcontext);
				startString = jo.optString("start", "");
				endString = jo.optString("end", "");
				// The term name is saved only when both start and end are non-empty. start and end
				// themselves are not handed to TermsDate here.
				if (!(startString.equals("") || endString.equals(""))) {
					engTermsDate.setName(jo.optString("csname", ""));
					engTermsDate.SaveSettingData();
				}
			}
			// The result field is returned whether or not it was ok, so "ok" signals success to
			// the caller.
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 获取最新日程
	public List<CalendarInfoListItem> GetTodaySchedule(String date) {
		// Returns an empty list for a reply that is not ok, and null on a failure. Each tslist
		// entry becomes a CalendarInfoListItem, and its child list is set only when the entry has
		// a news array.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetTodaySchedule"));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		new MyUrl();
		String Url = "http://api.circle-app.example/Calendar.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		List<CalendarInfoListItem> list = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			// Created before the ok test, which gives the empty-list result for a reply that is
			// not ok.
			list = new ArrayList<CalendarInfoListItem>();
			if (jo.optString("result", "").equals("ok")) {
				JSONArray tsja = jo.optJSONArray("tslist");
				int lenth = tsja.length();
				for (int i = 0; i < lenth; i++) {
					CalendarInfoListItem q = new CalendarInfoListItem();
					JSONObject tsjo = tsja.optJSONObject(i);
					q.setCount(tsjo.optInt("count", 0));
					q.setName(tsjo.optString("title", ""));
					q.setUrl(tsjo.optString("url", ""));
					JSONArray scja = tsjo.optJSONArray("news");
					// Entries without news are kept, but setChildList is not called for them.
					if (scja != null) {
						int sclenth = scja.length();
						List<CalendarInfoListItem.ChildItem> ChildList = new ArrayList<CalendarInfoListItem.ChildItem>();
						for (int j = 0; j < sclenth; j++) {
							JSONObject scjo = scja.optJSONObject(j);
							CalendarInfoListItem.ChildItem childItem = new CalendarInfoListItem.ChildItem();
							childItem.setId(scjo.optString("id", ""));
							childItem.setChildUrl(scjo.optString("url", ""));
							childItem.setContent(scjo.optString("title", ""));
							childItem.setImage(scjo.optString("imgurl", ""));
							childItem.setIsCol(scjo.optString("IsCol", ""));
							ChildList.add(childItem);
						}
						q.setChildList(ChildList);
					}
					list.add(q);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	// 添加日程
	public String AddSchedule(String time, String address, String content) {
		// The schedule is serialized by Gson from an insertion-ordered map, for example
		// {"name":"meeting","start":"10:00","place":"room 2"}. Gson escapes quotes in the values,
		// so arbitrary text is carried safely inside reqData.
		LinkedHashMap<String, Object> Map = new LinkedHashMap<String, Object>();
		Map.put("name", content);
		Map.put("start", time);
		Map.put("place", address);
		// A new Gson is created for each call. No shared serializer state exists in this class.
		Gson gson = new Gson();
		String state = gson.toJson(Map);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "AddCalendarSchedule"));
		params.add(new BasicNameValuePair("reqData", state));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/Calendar.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		String resultstring = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			// Success returns a fixed Chinese text, and failure returns the server's result field,
			// so both outcomes are strings.
			if (jo.optString("result", "").equals("ok")) {
				resultstring = "添加成功";
			} else {
				resultstring = jo.optString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 从服务器获取APP软件版本
	public int getversion() {
		// 0 means no version was obtained. A null reply, a reply that is not ok, a missing ver or
		// a parse failure all leave 0.
		int ver = 0;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetAppVersion"));
		new MyUrl();
		String Url = "http://api.circle-app.example/" + "University.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		// A null reply skips parsing and returns 0 directly.
		if (ResultData != null) {
			try {
				JSONObject jo = new JSONObject(ResultData);
				// getString and getInt throw on missing keys, and the catch blocks turn that into
				// the default 0.
				if (jo.getString("result").equals("ok")) {
					ver = jo.getInt("ver");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ver;
	}

	// 创建圈子
	public String CreateCircle(String name, JSONArray arr) {
		// Unlike the form-field calls, the whole request is one JSON object with method and data,
		// sent as the single reqData field. It returns Result as text when Code is 0, and
		// getdata_error otherwise.
		String resultstring = null;
		JSONObject jo = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("User_ID", this.User.getUserID());
			reqData.put("token", this.User.getUsertoken());
			reqData.put("Circle_Name", name);
			// arr is embedded as a JSON array, so the ids keep their JSON types. For example [12,
			// 30] stays numeric, while ["12"] stays text.
			reqData.put("MemberIDList", arr);
			// The method name travels inside the JSON, not as a form field, so every circle call
			// posts to the same address.
			jo.put("method", "createcircle");
			jo.put("data", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
			return resultstring;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The JSON body is serialized once here. Changes to jo after this line would not be sent.
		params.add(new BasicNameValuePair("reqData", jo.toString()));
		String Url = "http://friends.circle-app.example/friendship/APIFriend.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		// A null reply is handled without parsing and returns getdata_error.
		if (ResultData != null) {
			try {
				JSONObject joResult = new JSONObject(ResultData);
				// Code must be 0. getInt also accepts the text "0". Result is returned as text, so
				// an object or array comes back as its JSON string.
				if (joResult.getInt("Code") == 0) {
					resultstring = joResult.getString("Result");
				} else {
					resultstring = mcontext.getString(R.string.getdata_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			} catch (Exception e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			}
		} else {
			resultstring = mcontext.getString(R.string.getdata_error);
		}

		return resultstring;
	}

	// 添加圈子成员
	public String AddCircleMember(String name, JSONArray arr) {
		// Same envelope and return convention as CreateCircle, with method addcirclemember.
		String resultstring = null;
		JSONObject jo = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("User_ID", this.User.getUserID());
			reqData.put("token", this.User.getUsertoken());
			// The name argument is sent as Circle_ID, so it must hold the circle's id rather than
			// its display name.
			reqData.put("Circle_ID", name);
			reqData.put("MemberIDList", arr);
			jo.put("method", "addcirclemember");
			jo.put("data", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
			return resultstring;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", jo.toString()));
		String Url = "http://friends.circle-app.example/friendship/APIFriend.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		if (ResultData != null) {
			try {
				JSONObject joResult = new JSONObject(ResultData);
				if (joResult.getInt("Code") == 0) {
					resultstring = joResult.getString("Result");
				} else {
					resultstring = mcontext.getString(R.string.getdata_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			} catch (Exception e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			}
		} else {
			resultstring = mcontext.getString(R.string.getdata_error);
		}

		return resultstring;
	}

	// 获得圈子资料
	public String getCircleInfo(String circleId) {
		// Requests one circle's details with getcircleinfor and returns Result as text. On a
		// failure the getdata_error text is returned in the same position. updateCircle sends the
		// same method to another host and parses the Result into a Circle.
		String resultstring = null;
		JSONObject jo = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("User_ID", User.getUserID());
			reqData.put("token", User.getUsertoken());
			reqData.put("Circle_ID", circleId);
			jo.put("method", "getcircleinfor");
			jo.put("data", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
			return resultstring;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", jo.toString()));
		String Url = "http://friends.circle-app.example/friendship/APIFriend.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		if (ResultData != null) {
			try {
				JSONObject joResult = new JSONObject(ResultData);
				if (joResult.getInt("Code") == 0) {
					resultstring = joResult.getString("Result");
				} else {
					resultstring = mcontext.getString(R.string.getdata_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			} catch (Exception e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			}
		} else {
			resultstring = mcontext.getString(R.string.getdata_error);
		}

		return resultstring;
	}

	public String getCircleMembers(String circleID)
	{
        // Same envelope as CreateCircle, posted to a different host. It returns Result as text
        // when Code is 0, and getdata_error for a null reply, any other code or a parse failure.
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
		// The circle management calls from here on use this host, while CreateCircle,
		// AddCircleMember and getCircleInfo use another one.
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
		
        // Sends only Circle_Name with method updatecircleinfor. The bulletin and theme updates
        // share this method and differ only in the one key they add.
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
		
        // Same request as updateCircleName, but it carries Bulletin instead of Circle_Name.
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
		
        // Same request as updateCircleName, carrying the theme text under the key Subject.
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
		
        // Combines the single-field updates in one updatecircleinfor request. It returns Result as
        // text on Code 0, and getdata_error otherwise.
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
        String result = null;
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
     	  
        	  // Each optional argument is added only when non-null and non-empty, so "" leaves
        	  // that field out of the request. For example, a name and a logo alone send just
        	  // Circle_Name and SubjectLogo besides the ids.
        	  if(circleName!=null && !circleName.equals(""))
        	  {
        		  data.put("Circle_Name", circleName);
          	  }
        	  // NewOwner_ID is the only way in this class to pass a new owner for a circle.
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
		// Uses plain form fields against the SetCircleRemind endpoint. It returns the code and msg
		// pair without checking them, or null when parsing fails. isremind is passed through as
		// text.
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
	        // Missing code or msg values become "" in the pair, not null.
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
		
		// Removes one member by wrapping userID in a one-element MemberIDList. It returns true
		// only when Code is 0, and false for a null reply, any other code or a parse failure.
		boolean result = false;
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
		JSONArray memberArray = new JSONArray();
		// JSONArray.put on a String stores it as text, so the id is sent as ["42"] rather than
		// [42].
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
		
		// Sends dissolvecircle and returns true only on Code 0. A JSON build error returns the
		// initial false before any request is made.
		boolean result = false;
        JSONObject req = new JSONObject();
		JSONObject data = new JSONObject();
		
		
		try{
			  data.put("User_ID", User.getUserID());
			  data.put("token", User.getUsertoken());
        	  data.put("Circle_ID", circleID);
        	  // IsActive is the number 0, not the text "0", in the data object.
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
		
		// Leaves a circle for the current user with method exitcircle. The boolean result follows
		// closeCircle.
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
		
		// Returns a NetResultData holding code, msg and the raw data text, even when code is not
		// 1. DataObject is set only for code 1. Null means the reply could not be parsed.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if","GetApplyInfo"));
		params.add(new BasicNameValuePair("userid",User.getUserID()));
	    params.add(new BasicNameValuePair("token",User.getUsertoken()));
	    params.add(new BasicNameValuePair("applyid",applyId));
	    // roleid and roletype come from what Login stored in User, so a role switch changes which
	    // declarations the server returns.
	    params.add(new BasicNameValuePair("roleid",User.getUserRoleId()));
	    params.add(new BasicNameValuePair("roletype",User.getUserType()));
	    String posturl = "http://iface.example/?";
	    String result = NetUtils.httpPostUtil(mcontext, posturl, params);
	    
	    NetResultData resultData = new NetResultData();
	    try {
	        JSONObject oj = new JSONObject(result);
	        resultData.setCode(oj.optInt("code"));
	        resultData.setMessage(oj.optString("msg"));
	        // optString on an object value yields its JSON text, so DataString keeps the whole
	        // data object as a string alongside the parsed item.
	        resultData.setDataString(oj.optString("data"));
	        // The code was stored with optInt, so a reply with code "1" as text also reaches this
	        // branch.
	        if(resultData.getCode()==1)
	        {
	        	// If a code 1 reply lacks data or Apply, the chain gives null and the next read
	        	// throws. The method then returns null instead of the partly filled result.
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
		
		// Success is msg "ok", not code, and the method returns null for any other msg or a
		// failure. The open, closed and own lists differ only in the if action.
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
	        // A reply with a code of 1 but a different msg is treated as a failure here.
	        if(oj.optString("msg").equals("ok"))
	        {
	        	// A missing data object throws NullPointerException, and a missing ApplyList
	        	// throws JSONException. Both end in null.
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
		
		// Same request and parsing as GetOpenDeclarationList, under the GetClosedApplyList action.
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
		
		// Same request and parsing as GetOpenDeclarationList, under the GetMyApplyList action.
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
		
		// Each record carries a content array of key and value pairs, which become title and
		// detail pairs. A record without content throws and makes the whole list null.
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
	        // Success is again msg "ok", matching the other declaration lists on this host.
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
	    	  		
	    	  		// getJSONArray is strict, unlike the optString reads above it, so content is
	    	  		// the one field every record must carry.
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

	public List<DeclaratorItem> GetDeclaratorList(String applyID, String lastID,String topN) {
		// Lists the applicants of one declaration from another host, with ErrCode "200" as
		// success. It returns null for a non-200 reply or a failure.
		List<DeclaratorItem> bData = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "GetApplyUserList"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("applyid", applyID));
		param.add(new BasicNameValuePair("topn", topN));
		// lastID is sent under the key id, together with topn as given.
		param.add(new BasicNameValuePair("id", lastID));
		String NetResult = NetUtils.httpPostUtil(mcontext,
				"http://www.campus-app.example/admin/api/ApplyV2.ashx", param);
		try {
			JSONObject oj = new JSONObject(NetResult);
			String errCode = oj.optString("ErrCode");
			// The error branch only rereads ErrCode and ErrMsg, so a caller sees only null.
			if (errCode.equals("200")) {
				// 获取成功
				JSONArray ja = oj.getJSONArray("Applicants");
				bData = new ArrayList<DeclaratorItem>();
				int lenth = ja.length();
				for (int i = 0; i < lenth; i++) {
					DeclaratorItem DorLItem = new DeclaratorItem();
					JSONObject o = ja.optJSONObject(i);
					DorLItem.setId(o.optString("id"));
					DorLItem.setDeclaratorID(o.optString("user_id"));
					DorLItem.setDeclaratorName(o.optString("user_realname"));
					DorLItem.setDeclaratorSchoolID(o.optString("user_cardnumber"));
					DorLItem.setDeclaratorStatus(o.optString("status"));
					bData.add(DorLItem);
				}
			} else {
				// 获取失败
				errCode = oj.optString("ErrCode");
				String errMsg = oj.optString("ErrMsg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			bData = null;
		}catch (Exception e) {
			e.printStackTrace();
			bData = null;
		}
		return bData;
	}
	/**
	 * 获取申请单信息
	 */
	@SuppressWarnings("unchecked")
	public NetResultData GetDeclarationItems(String declarationFormID,String declarationFormType,String declarationFormStatus) {
		// The reply takes one of two shapes, chosen by data.MessageType. "ApplyItemList" yields a
		// List of DeclarationFormItem with DataString "ApplyItemList", and any other value yields
		// a BaseItem role list with DataString "RoleList". DataString tells which cast of
		// DataObject is valid.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("if", "GetApplyItems"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("applyid", declarationFormID));
		// declarationFormType is sent as recordid and declarationFormStatus as rolecheck, so the
		// parameter names and the wire names differ.
		param.add(new BasicNameValuePair("recordid", declarationFormType));
		param.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		param.add(new BasicNameValuePair("roletype", User.getUserType()));	
		param.add(new BasicNameValuePair("rolecheck", declarationFormStatus));
		NetResultData netData = new NetResultData();
		String NetResult = NetUtils.httpPostUtil(mcontext,
				"http://if.campus-app.example/?", param);
		try {
			JSONObject oj = new JSONObject(NetResult);
			String msg = oj.optString("msg");
			if (msg.equals("ok")) {
				// 获取成功
				JSONObject data = oj.optJSONObject("data");
				String MessageType = data.optString("MessageType");
				// A missing MessageType gives "", which takes the role-list branch below.
				if (MessageType.equals("ApplyItemList")) {
					JSONArray ja = data.getJSONArray("ApplyItemList");
					List<DeclarationFormItem> bData = new ArrayList<DeclarationFormItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						DeclarationFormItem DFItem = new DeclarationFormItem();
						JSONObject o = ja.optJSONObject(i);
						DFItem.setId(o.optString("id"));
						DFItem.setType(o.optString("type"));
						DFItem.setTitle(o.optString("title"));
						DFItem.setHint(o.optString("hint"));
						DFItem.setContent(o.optString("content"));
						DFItem.setRequired(o.optInt("required"));
						JSONArray itemJsonArray = o.getJSONArray("item");
						int  itemLenth = itemJsonArray.length();
						// Choice items are kept only when the item array is non-empty. An empty
						// array stores null rather than an empty list, and a missing item key
						// throws.
						if (itemLenth > 0) {
							List<DeclarationFormChoiceItem> DFItemList = new ArrayList<DeclarationFormChoiceItem>();
							for (int j = 0; j < itemLenth; j++) {	
								JSONObject oo = itemJsonArray.optJSONObject(j);
								DeclarationFormChoiceItem DFCItem = new DeclarationFormChoiceItem();
								DFCItem.setText(oo.optString("text"));
								DFCItem.setValue(oo.optString("value"));
								DFCItem.setSelected(oo.optString("selected"));
								DFItemList.add(DFCItem);
							}
							DFItem.setItemList(DFItemList);
						}
						else {
							DFItem.setItemList(null);
						}
						bData.add(DFItem);
					}
					// Code is set to 1 here, not copied from the reply, so a successful parse
					// always reports 1.
					netData.setCode(1);
					netData.setDataString("ApplyItemList");
					netData.setDataObject(bData);
				}
				else {
					// optJSONArray returns null if RoleList is absent. length() then throws, and
					// the method returns null.
					JSONArray RoleListArray = data.optJSONArray("RoleList");
					ArrayList<BaseItem> roleList = new ArrayList<BaseItem>();
					for (int i = 0; i < RoleListArray.length(); i++) {
						JSONObject  RoleListObject = RoleListArray.optJSONObject(i);
						BaseItem item = new BaseItem();
						item.setId(RoleListObject.optString("rolevalue"));
						item.setName(RoleListObject.optString("rolename"));
						roleList.add(item);
					}
					netData.setCode(1);
					netData.setDataString("RoleList");
					netData.setDataObject(roleList);
				}
			} else {
				// On a msg other than "ok", the reply's own code and msg are copied, and
				// DataString and DataObject stay unset.
				int code = oj.optInt("code");
				String message = oj.optString("msg");
				netData.setCode(code);
				netData.setMessage(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}
	
	public NetResultData SubmitDeclaration(String declarationFormID,String declarationFormType,String Value) {
		// Submits a filled declaration form. It returns code and a message, or null when the reply
		// cannot be parsed.
		NetResultData resultData = new NetResultData();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("if", "SubmitApply"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("applyid", declarationFormID));
		param.add(new BasicNameValuePair("recordid", declarationFormType));
		// Value is the whole form answer as prepared by the caller. This method sends it without
		// inspecting it.
		param.add(new BasicNameValuePair("value", Value));	
		param.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		param.add(new BasicNameValuePair("roletype", User.getUserType()));		
		String NetResult = NetUtils.httpPostUtil(mcontext,
				"http://if.campus-app.example/?", param);
		try {
			JSONObject oj = new JSONObject(NetResult);
			String msg = oj.optString("msg");
			// On msg "ok" the message comes from data.msg. Otherwise it comes from the top-level
			// msg. code is copied in both cases.
			if (msg.equals("ok")) {
				// 提交成功
				resultData.setCode(oj.optInt("code"));
				// If an ok reply has no data object, data is null and the next read throws. The
				// method then returns null.
				JSONObject data = oj.optJSONObject("data");
				resultData.setMessage(data.optString("msg"));
			} else {
				// 提交失败
				resultData.setCode(oj.optInt("code"));
				resultData.setMessage(oj.optString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			resultData = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}
	
	public List<NotificationContentItem> getNotificationList(String lastID,String topN) {
		// The list is created up front but reset to null on a non-200 reply or a failure. Only a
		// 200 reply returns a list, and that list may be empty.
		List<NotificationContentItem> bData = new ArrayList<NotificationContentItem>();
		//联网获取数据
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "GetNoticeList"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		// lastID is sent under the key newsid on this endpoint.
		param.add(new BasicNameValuePair("newsid", lastID));
		param.add(new BasicNameValuePair("topn", topN));
		String NetResult = NetUtils.httpPostUtil(mcontext,"http://campus-app.example/admin/api/News.ashx",
				param);
		try {
			JSONObject oj = new JSONObject(NetResult);

			String errCode = oj.optString("ErrCode");
			if (errCode.equals("200")) 
			{
				// 获取成功
				JSONArray ja = oj.getJSONArray("NoticeList");
				bData = new ArrayList<NotificationContentItem>();
				int lenth = ja.length();
				for (int i = 0; i < lenth; i++) {
					NotificationContentItem u = new NotificationContentItem();
					JSONObject o = ja.optJSONObject(i);
					u.setid(o.optString("Id"));
					u.setcontent(o.optString("Content"));
					u.setdate(o.optString("Date"));
					u.setpushStatus(o.optString("PushStatus"));
					u.setNeedReply(o.optString("IsReply"));
					u.setreadCnt(o.optString("ReadCnt"));
					u.setunReadcnt(o.optString("UnReadCnt"));
					u.setreplyCnt(o.optString("ReplyCnt"));
					u.setunReplyCnt(o.optString("UnReplyCnt"));
					bData.add(u);
				}
			} else {
				// 获取失败
				errCode = oj.optString("ErrCode");
				String errMsg = oj.optString("ErrMsg");
				// Setting null here keeps the return consistent with the catch blocks, even though
				// the list was created before the request.
				bData = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bData = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			bData = null;
		}
		return bData;
	}

	/**
	 * ********************************************************
	 *         发送一条通知
	 * *******************************************************
	 */
	public String pushNotification(String group,String content,String message,String needReply) {
		//联网获取数据
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Sends a notification. gl carries the group text, c the content, sms the message flag and
		// r the reply flag, all as given. It returns "200" on success and the server's ErrMsg
		// otherwise, so the caller compares with "200".
		param.add(new BasicNameValuePair("action", "PushNotice"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("gl", group));
		param.add(new BasicNameValuePair("c", content));
		param.add(new BasicNameValuePair("sms", message));
		param.add(new BasicNameValuePair("r", needReply));
		String NetResult = NetUtils.httpPostUtil(mcontext,"http://campus-app.example/admin/api/News.ashx",
				param);
		JSONObject oj = null;
		try {
			oj = new JSONObject(NetResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String reStr = "";
		String errCode = oj.optString("ErrCode");
		// The returned text is "200" for success. Any other ErrCode returns the message text
		// instead of the code.
		if (errCode.equals("200")) 
		{
			reStr = errCode;
		} else {
			errCode = oj.optString("ErrCode");
			reStr = oj.optString("ErrMsg");
		}
		return reStr;
	}
	/**
	* ********************************************************
	*         重新发送一条通知
	* *******************************************************
	*/
	public String repushNotification(String id) {
		//联网获取数据
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Resends one notification by id. It returns "200" on success and the server's ErrMsg
		// otherwise, matching pushNotification.
		param.add(new BasicNameValuePair("action", "RePushNotice"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("newsid", id));
		String NetResult = NetUtils.httpPostUtil(mcontext,"http://campus-app.example/admin/api/News.ashx",
				param);
		if (NetResult == null) {
			return null; // the request failed: the caller shows the network error
		}
		JSONObject oj = null;
		try {
			oj = new JSONObject(NetResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String repushStatusCode = "";
		String errCode = oj.optString("ErrCode");
		// As in pushNotification, success returns the code text, while failure returns the message
		// text, which may be "".
		if (errCode.equals("200")) 
		{
			repushStatusCode = errCode;
		} else {
			errCode = oj.optString("ErrCode");
			repushStatusCode = oj.optString("ErrMsg");
		}
		return repushStatusCode;
	}

	/**
	 * ********************************************************
	 *         获取通知的用户列表
	 * *******************************************************
	 */
	
	public List<NotificationUserItem> getNoticeUserList(String newsID,String lastID,String topN, int type)
	{
		// Lists the users of one notice, filtered by type. It returns the users on ErrCode 200,
		// and null for any other code or a failure.
		List<NotificationUserItem> bData = new ArrayList<NotificationUserItem>();
		//联网获取数据
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "GetNoticeUserList"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("newsid", newsID));
		param.add(new BasicNameValuePair("id", lastID));
		param.add(new BasicNameValuePair("topn", topN));
		// type is sent as its decimal text, for example 2 becomes "2".
		param.add(new BasicNameValuePair("type", type + ""));
		String NetResult = NetUtils.httpPostUtil(mcontext,"http://campus-app.example/admin/api/News.ashx",
				param);
		try {
			JSONObject oj = new JSONObject(NetResult);
			String errCode = oj.optString("ErrCode");
			if (errCode.equals("200")) {
				oj.optString("Cnt");
				// 获取成功
				JSONArray ja = oj.getJSONArray("UserList");
				bData = new ArrayList<NotificationUserItem>();
				int lenth = ja.length();
				for (int i = 0; i < lenth; i++) {
					NotificationUserItem n = new NotificationUserItem();
					JSONObject o = ja.optJSONObject(i);
					n.setId(o.optString("Id"));
					n.setUserId(o.optString("UserId"));
					n.setUserName(o.optString("UserName"));
					n.setPhone(o.optString("Phone"));
					n.setReadStatus(o.optString("ReadStatus"));
					n.setReplyStatus(o.optString("ReplyStatus"));
					n.setReplyTime(o.optString("ReplyTime"));
					n.setReplyContent(o.optString("ReplyContent"));
					bData.add(n);
				}
			} else {
				// 获取失败
				errCode = oj.optString("ErrCode");
				String errMsg = oj.optString("ErrMsg");
				bData = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bData = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			bData = null;
		}
		return bData;
	}
	/**
	 * ********************************************************
	 *         重新发送失败的用户(补发)
	 * *******************************************************
	 */
	public NetResultCodeMsgPair rePushNoticeEx(String newsID,String type) {
		//联网获取数据
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Asks the server to resend a notice to the failed users of the given type. It returns the
		// ErrCode and ErrMsg pair whatever their values, and null only when parsing fails.
		param.add(new BasicNameValuePair("action", "RePushNoticeEx"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("newsid", newsID));
		param.add(new BasicNameValuePair("type", type));
		String NetResult = NetUtils.httpPostUtil(mcontext,"http://campus-app.example/admin/api/News.ashx",
				param);
		NetResultCodeMsgPair reslutPair = new NetResultCodeMsgPair();
		try {
			JSONObject oj = new JSONObject(NetResult);
			String errCode = oj.optString("ErrCode");
			String errMsg = oj.optString("ErrMsg");
			// Missing code or message values become "" in the pair, so the pair itself is never
			// null here.
			reslutPair.setCodeAndMsg(errCode, errMsg);
		} catch (JSONException e) {
			e.printStackTrace();
			reslutPair = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			reslutPair = null;
		}
		return reslutPair;
	}
	/**
	* ********************************************************
	*         通知详情showInfo
	* *******************************************************
	*/
	public NotificationDetailItem getGetNoticeInfo(String id,String newsID,String topN)
	{
		// Combines a notice's detail with its user list. Notice supplies the read and reply
		// counts, and Cnt comes from the top level. A missing Notice leaves o null, the reads
		// throw, and the method returns null.
		NotificationDetailItem bData = null;
		//联网获取数据
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "GetNoticeInfo"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("newsid", newsID));
		param.add(new BasicNameValuePair("id", id));
		param.add(new BasicNameValuePair("topn", topN));
		String NetResult = NetUtils.httpPostUtil(mcontext,"http://campus-app.example/admin/api/News.ashx",
				param);
		try {
			JSONObject oj = new JSONObject(NetResult);
			String errCode = oj.optString("ErrCode");
			String errMsg = oj.optString("ErrMsg");
			if (errCode.equals("200")) {
				// 获取成功
				JSONObject o = oj.optJSONObject("Notice");
				bData = new NotificationDetailItem();
				bData.setId(o.optString("Id"));
				bData.setContent(o.optString("Content"));
				bData.setDate(o.optString("Date"));
				bData.setPushStatus(o.optString("PushStatus"));
				bData.setIsNeedReply(o.optString("IsReply"));
				bData.setReadCnt(o.optString("ReadCnt"));
				bData.setUnReadCnt(o.optString("UnReadCnt"));
				bData.setReplyCnt(o.optString("ReplyCnt"));
				bData.setUnReplyCnt(o.optString("UnReplyCnt"));
				// Cnt is taken from the outer reply object, not from Notice, unlike the other
				// counts.
				bData.setCnt(oj.optString("Cnt"));
				JSONArray ja = oj.getJSONArray("UserList");
				ArrayList<NotificationUserItem> userItemList = new ArrayList<NotificationUserItem>();
				int lenth = ja.length();
				for (int i = 0; i < lenth; i++) {
					NotificationUserItem u = new NotificationUserItem();
					JSONObject oo = ja.optJSONObject(i);
					u.setId(oo.optString("Id"));
					u.setUserId(oo.optString("UserId"));
					u.setUserName(oo.optString("UserName"));
					u.setPhone(oo.optString("Phone"));
					u.setReadStatus(oo.optString("ReadStatus"));
					u.setReplyStatus(oo.optString("ReplyStatus"));
					u.setReplyTime(oo.optString("ReplyTime"));
					u.setReplyContent(oo.optString("ReplyContent"));
					userItemList.add(u);
				}
				bData.setUserItemList(userItemList);
			} else {
				// 获取失败
				errCode = oj.optString("ErrCode");
				errMsg = oj.optString("ErrMsg");
				bData = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bData = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			bData = null;
		}
		return bData;
	}

	/**
	 * ********************************************************
	 *         获取用户分组列表
	 * *******************************************************
	 */
	public ArrayList<HashMap<String, String>> getNotificationGroup()
	{
		// Each group becomes a map with the keys id, GroupName and GroupNumber, holding the Id,
		// Name and Cnt values of the reply. A non-200 reply or a failure returns null.
		ArrayList<HashMap<String, String>> bData = new ArrayList<HashMap<String, String>>();
		//联网获取数据
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "GetUserGroup"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		String NetResult = NetUtils.httpPostUtil(mcontext,"http://campus-app.example/admin/api/News.ashx",
				param);
		try {
			JSONObject oj = new JSONObject(NetResult);

			String errCode = oj.optString("ErrCode");
			if (errCode.equals("200")) 
			{
				// 获取成功
				JSONArray ja = oj.getJSONArray("GroupList");
				bData = new ArrayList<HashMap<String, String>>();
				int lenth = ja.length();
				for (int i = 0; i < lenth; i++) 
				{
					NotificationContentItem n = new NotificationContentItem();
					JSONObject o = ja.optJSONObject(i);
					// Values are kept as text, so GroupNumber holds the count as a string even
					// when the server sends a number.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", o.optString("Id"));
					map.put("GroupName", o.optString("Name"));
					map.put("GroupNumber", o.optString("Cnt"));
					bData.add(map);
				}
			} else {
				// 获取失败
				errCode = oj.optString("ErrCode");
				String errMsg = oj.optString("ErrMsg");
				bData = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bData = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			bData = null;
		}
		return bData;
	}

	/**
	 * 翻译函数
	 * @param text 待翻译的文本
	 * @param toLanguage 目标语言
	 * @return 翻译结果，失败时为null
	 */

	
	public String translate(String text,String toLanguage)
	{
		// Sends a GET request with the text URL-encoded as UTF-8, for example "a b" becomes "a+b".
		// It returns the res field, which is "" when missing, or null when the reply is null or
		// not JSON.
		new SettingData(mcontext);
		String resultString = null;
		String getParameterString = "";
		String encodeText = "";
		try {
			// UTF-8 is a charset every Java platform must support, so the encoder does not raise
			// UnsupportedEncodingException here.
			encodeText = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// toLanguage is appended without encoding, so it must already be URL-safe, for example a
		// short language code.
		getParameterString +="to=" + toLanguage + "&text=" + encodeText;
		String NetResult = NetUtils.httpGetUtil(mcontext,"http://translate-api.example/api/translate.php?" + getParameterString);
		// A null reply returns null without parsing. An empty reply goes on to the parser, fails
		// there, and also ends in null.
		if(NetResult == "" ||NetResult == null)
		{
		
		}
		else
		{
			try {
				
					JSONObject oj = new JSONObject(NetResult);
					oj.optString("from");
					oj.optString("to");
		    		oj.optString("src");
		    		// Only res is returned. The other fields are read but not passed on.
		    		String tempString = oj.optString("res");
		    		resultString = tempString ;
			} catch (JSONException e) {
				e.printStackTrace();
				resultString = null;
			}
			catch (Exception e) {
				e.printStackTrace();
				resultString = null;
			}
			
		}
		return resultString;
	}
	
	/**
	 * 获取推送验证码
	 */
	
	public  NetResultCodeMsgPair GetPushCode() {
		// Asks the news host to issue a push verification code. It returns the ErrCode and ErrMsg
		// pair unchanged, or null when parsing fails.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "GetPushCode"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		String NetResult = NetUtils.httpPostUtil(mcontext,
				"http://campus-app.example/admin/api/News.ashx", param);
		NetResultCodeMsgPair resultPair = new NetResultCodeMsgPair();
		try {
			JSONObject oj = new JSONObject(NetResult);
			
			
			String errCode = oj.optString("ErrCode");
			String errMsg = oj.optString("ErrMsg");
			resultPair.setCodeAndMsg(errCode,errMsg);
			
		} catch (JSONException e) {
			e.printStackTrace();
			resultPair = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			resultPair = null;
		}
		return resultPair;
	}
	/**
	 * 验证推送验证码
	 */
	public NetResultCodeMsgPair CheckPushCode(String verifiedCode) {
		// Sends a code under the key code and has the same return shape as GetPushCode.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "CheckPushCode"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("code", verifiedCode));
		String NetResult = NetUtils.httpPostUtil(mcontext,
				"http://campus-app.example/admin/api/News.ashx", param);
		NetResultCodeMsgPair resultPair = new NetResultCodeMsgPair();
		try {
			JSONObject oj = new JSONObject(NetResult);
			String errCode = oj.optString("ErrCode");
			String errMsg = oj.optString("ErrMsg");
			resultPair.setCodeAndMsg(errCode,errMsg);
		} catch (JSONException e) {
			e.printStackTrace();
			resultPair = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			resultPair = null;
		}
		return resultPair;
	}	

	
	/**
	 * 获取用户信息
	 */
	public UserInforDataNew getUserInforNew(String uid,String token) {
		// Sends the stored User token rather than the token parameter, together with uid. The code
		// and msg are kept for every parsed reply. Profile fields and the face list are filled
		// only for code "1".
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
            // The code is compared as text, so a numeric 1 also passes through optString's
            // conversion.
            if(inforData.getCode().equals("1"))
            {
            	// data is re-parsed from its text form. It works when data is a JSON object, and
            	// also when it is a string holding JSON object text.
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
            	// face is kept both as raw text and as parsed entries tagged INTERNET_AVATAR.
            	// getJSONArray throws when face is missing, and the whole result then becomes
            	// null.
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
		// Each notice's msg field holds a JSON object as text, and that object's e field is JSON
		// text again, so three levels are parsed per item. A malformed msg or e throws, and the
		// whole list becomes null.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "GetUserRecentNotices"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("userid", User.getUserID()));

		
        String result = NetUtils.httpPostUtil(mcontext, "http://campusapp.example/admin/api/News.ashx", params);	
        ArrayList<InformationItem> list = new ArrayList<InformationItem>();

        // The time pattern includes seconds, unlike GetPushNews. A time without seconds fails to
        // parse and falls back to now.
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
            		// The nested objects are built from optString text. A missing msg gives "",
            		// which the JSONObject constructor rejects.
            		JSONObject msgObject = new JSONObject(noticeObject.optString("msg"));
            		JSONObject eObject = new JSONObject(msgObject.optString("e"));
            		
            		//消息内容
            		String timeSrting = noticeObject.optString("time", "");
            		noticeObject.optString("broadcast", "");
            		String pushid = noticeObject.optString("msgid", "");
            		// src becomes the item's app value, or 0 if it is missing.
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
            		
            		// The type flag combines r and hr. r 0 gives 0, r 1 with hr 0 gives 50, and r
            		// 1 with hr 1 gives 51. hr alone has no effect.
            		if (r==1)
            		{
            			app_type = 50;
            			if (hr==1)
                			app_type = 51;
            		}
            		 
            		
            		// A time that does not match yyyy-MM-dd HH:mm:ss leaves the current time on
            		// the item.
            		Date date = new Date();
            		try {
						date = sdf.parse(timeSrting);
					} catch (ParseException e) {
						e.printStackTrace();
					}
            		
            		
            		item.setTime(date);
            		item.setMessage(content);
            		item.setTitle(title);
            		// Each fetched item starts at status 0. The url from e becomes its body.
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
		
		// Sends getcircleinfor and parses the Result, which is itself JSON text, into a Circle.
		// Every field is read with a get method, so one missing key returns null for the whole
		// circle.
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
		
		// A null reply or a non-zero Code returns null without an exception being thrown.
		if (result!=null) {
			try {
				JSONObject oj = new JSONObject(result);
				if (oj.getInt("Code")==0) {
					// Result is parsed again from its string form, so the server may send it
					// either as an object or as JSON text.
					JSONObject circleObject = new JSONObject(oj.getString("Result"));

		        	circle = new Circle();
		            circle.setCircleID(circleObject.getString("Circle_ID"));
		            circle.setName(circleObject.getString("Circle_Name"));
		            circle.setType(circleObject.getInt("Circle_Type"));
		            circle.setOwner(circleObject.getString("Owner_ID"));
		            
		            circle.setAvatar(circleObject.getString("Circle_Pic"));
		            circle.setBulletin(circleObject.getString("Bulletin"));
		            circle.setSource(circleObject.getString("Source"));
		            // Remind "REMIND" maps to "1" and any other value to "-1". Reminders are
		            // therefore off unless the server says REMIND.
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
        // Returns code and msg for every parsed reply. The circle count and the type list are
        // filled only on code 1. Null means parsing failed.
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
            // code was read with optInt, so the text "1" also counts as success.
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
            	  		// Each circle's type comes from its enclosing type entry, not from the
            	  		// circle object. Every circle therefore carries the typeid of the group it
            	  		// is listed under.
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
    	// Sends the old and new passwords as given under oldpwd and newpwd, without the
    	// MD5encryptOnce step used by ResetPass. It returns the reply's code and msg unchecked, or
    	// null on a parse failure.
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
    	
    	// Deletes one notice for the current role. It returns code, msg and the raw data text
    	// without interpreting them, or null on a parse failure.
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
    	
    	// Refreshes the hidden-function and extra-function preferences the same way Login does,
    	// without touching User. It returns null on success, the server msg on a code other than
    	// "1", and getdata_error on a failure.
    	String resultData=null;
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("if", "GetAppFunList"));
        params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
        params.add(new BasicNameValuePair("role_type", User.getUserType()));
        params.add(new BasicNameValuePair("user_id", String.valueOf(User.getUserID())));
        
        String result = NetUtils.httpPostUtil(mcontext, "http://if.campusapp.example/?", params);	
        
        // The raw reply is printed to standard output on each call.
        System.out.println("The get app func list is: "+result);
        
        try 
        {
            JSONObject resultoj = new JSONObject(result);	
            if(resultoj.optString("code").equals("1"))
            {
            	JSONObject oj = resultoj.getJSONObject("data");	
            	// Without a maskfun key, the previously stored hidden-function set is kept
            	// unchanged.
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
                    		// Joins the elements with a trailing semicolon each, for example [3,7]
                    		// becomes "3;7;", before stringToSet.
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
            	// Only a failing code sets the return value, so success leaves it at null.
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
    	
    	// Fetches a user's basic information and returns the raw data text, code and msg. The uid
    	// is echoed into ExtendString, so the result carries the id it was requested for.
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
            // Set only after a successful parse. A failure returns null with no uid attached.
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

    	// Same request as getSimpleUserInfo, but on code 1 it also parses facepath and nickname
    	// into a SimpleUserInfoItem stored as DataObject.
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
        	
            // A code 1 reply whose data is not an object leaves dataObject null, the read throws,
            // and the method returns null.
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
		
    	// Paging and filter values are passed as given text. On code 1, list_push becomes
    	// NoticeContentItem entries, and a missing list_push throws so that null is returned.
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
        	
        	
            // Code and msg are kept even when code is not 1, and DataObject then stays unset.
            if(netData.getCode()==1)
            {
            	JSONObject dataObject = resultObject.optJSONObject("data");	 
            	ArrayList<NoticeContentItem> noticeList = new ArrayList<NoticeContentItem>();
            	
            	JSONArray noticeJsonList  = dataObject.optJSONArray("list_push");	
            	for(int i=0;i<noticeJsonList.length();i++)
            	{
            		NoticeContentItem item = new NoticeContentItem();
            		
            		// getJSONObject(i) is called once per field and rereads the same entry. A
            		// non-object entry throws on the first read.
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
            		// The unread count is derived as all minus readnum, for example all 30 and
            		// readnum 12 give 18. A missing value counts as 0.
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
		/**
		 * The JSON body to send. It is fixed at construction, so each update needs a new task.
		 */
		private String updateData;
	
		public UpdateMyInforTask(String updateData)
		{
			this.updateData = updateData;
		}
		
		@Override
		protected String[] doInBackground(Void... params)
		{
			// Runs the blocking UpdateMyInfo on the background thread. Its result string is not
			// kept, and the task returns null.
			UpdateMyInfo(updateData);
			
			return null;
		}	
	}
	

	
	/**
	 * 用于上传头像
	 */
	private class UploadHeadTask extends AsyncTask<Void, Void, String[]>
	{ 
		/**
		 * Upload token fetched at the start of doInBackground and read by doUpload.
		 */
		String token;
		boolean uploading;
		/**
		 * Progress text updated by the upload callbacks, for example current 512 of total 2048
		 * gives "512/2048".
		 */
		String result = "";
		Uri uri;
		public UploadHeadTask(String filepath)
		{
			// The path is parsed once at construction, with the same Uri rules as the blocking
			// upload method.
			uri = Uri.parse(filepath);
			
	
		}
	
		@Override
		protected String[] doInBackground(Void... params)
		{
			
			// The token comes from GetFriendShipData.getUpHeadPicToken rather than from the
			// request used by the blocking upload method. doUpload then starts the upload, and
			// doInBackground does not wait for its callbacks.
			GetFriendShipData net = new GetFriendShipData(mcontext);
			token = net.getUpHeadPicToken();
			doUpload();
			
			
			return null;
		}	
		
		@Override
		protected void onPostExecute(String[] result)
		{
			
		}
		
		/**
		 * Starts the upload with the token fetched in doInBackground. The local token copies the
		 * field's value before the upload starts.
		 */
		private void doUpload() 
		{
			 uploading = true;
			 
		    String token =  this.token;
		    String key =  IO.UNDEFINED_KEY;
		    PutExtra extra = new PutExtra();
		    extra.params = new HashMap<String, String>();

		    extra.params.put("x:a", "测试中文信息");
		  
		    // The progress text starts as an in-progress marker and is replaced by onProcess and
		    // onSuccess.
		    result = "上传中" ;
		    
		    IO.putFile(mcontext, token, key, uri, extra, new JSONObjectRet() {
		        @Override
		        public void onProcess(long current, long total) {
		            // current and total are joined with a slash, for example 512 and 2048 become
		            // "512/2048".
		            result = current + "/" + total;
		        }

		        @Override
		        public void onSuccess(JSONObject resp) {
		        	// Cleared only on success. A failed upload leaves uploading set to true.
		        	uploading = false;
		            String hash = resp.optString("hash", "");
		            resp.optString("key", "");
		            
		            String redirect = "http://head-bucket.example/"+hash;
		            result = "上传成功! " ;

		            String updateData = "{"+"\"头像\":"+"\""+redirect+"\""+"}";
		           
		            // User is updated and saved before the profile update is sent, so the local
		            // avatar changes even if the server update fails.
		            User.setUserImageUrl(redirect);
		            User.SaveUserData();
		            
		            new UpdateMyInforTask(updateData).execute();
		        }

		        // A failed upload leaves User unchanged and reports nothing, so the caller of
		        // sendHeadPicToQiNiu sees no sign of the failure.
		        @Override
		        public void onFailure(Exception ex) {
		        
		        }
		    });
		}
		

	}
}
