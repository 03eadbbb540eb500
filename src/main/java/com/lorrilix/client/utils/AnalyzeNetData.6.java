package com.lorrilix.client.utils;

import android.content.Context;
import com.lorrilix.client.data.DeclarationFormChoiceItem;
import com.lorrilix.client.data.DeclarationFormItem;
import com.lorrilix.client.data.DeclaratorItem;
import com.lorrilix.client.data.NetResultCodeMsgPair;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.NotificationContentItem;
import com.lorrilix.client.data.NotificationDetailItem;
import com.lorrilix.client.data.NotificationUserItem;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.tools.BaseItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls that fetch and submit declaration forms and declarators,
 * the notification list, user and group calls, push and re-push requests,
 * push code checks, and a text translation request, each parsing its JSON reply.
 */
public class AnalyzeNetData {
	private Context mcontext = null;

	public UserInforData User = null;

	public List<DeclaratorItem> GetDeclaratorList(String applyID, String lastID,String topN) {
		List<DeclaratorItem> bData = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "GetApplyUserList"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("applyid", applyID));
		param.add(new BasicNameValuePair("topn", topN));
		param.add(new BasicNameValuePair("id", lastID));
		String NetResult = NetUtils.httpPostUtil(mcontext,
				"http://www.campus-app.example/admin/api/ApplyV2.ashx", param);
		try {
			JSONObject oj = new JSONObject(NetResult);
			String errCode = oj.optString("ErrCode");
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
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("if", "GetApplyItems"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("applyid", declarationFormID));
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
					netData.setCode(1);
					netData.setDataString("ApplyItemList");
					netData.setDataObject(bData);
				}
				else {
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
		NetResultData resultData = new NetResultData();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("if", "SubmitApply"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("applyid", declarationFormID));
		param.add(new BasicNameValuePair("recordid", declarationFormType));
		param.add(new BasicNameValuePair("value", Value));	
		param.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		param.add(new BasicNameValuePair("roletype", User.getUserType()));		
		String NetResult = NetUtils.httpPostUtil(mcontext,
				"http://if.campus-app.example/?", param);
		try {
			JSONObject oj = new JSONObject(NetResult);
			String msg = oj.optString("msg");
			if (msg.equals("ok")) {
				// 提交成功
				resultData.setCode(oj.optInt("code"));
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
		List<NotificationContentItem> bData = new ArrayList<NotificationContentItem>();
		//联网获取数据
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "GetNoticeList"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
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
		param.add(new BasicNameValuePair("action", "RePushNotice"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("newsid", id));
		String NetResult = NetUtils.httpPostUtil(mcontext,"http://campus-app.example/admin/api/News.ashx",
				param);
		JSONObject oj = null;
		try {
			oj = new JSONObject(NetResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String repushStatusCode = "";
		String errCode = oj.optString("ErrCode");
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
		List<NotificationUserItem> bData = new ArrayList<NotificationUserItem>();
		//联网获取数据
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "GetNoticeUserList"));
		param.add(new BasicNameValuePair("userid", User.getUserID()));
		param.add(new BasicNameValuePair("token", User.getUsertoken()));
		param.add(new BasicNameValuePair("newsid", newsID));
		param.add(new BasicNameValuePair("id", lastID));
		param.add(new BasicNameValuePair("topn", topN));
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
		new SettingData(mcontext);
		String resultString = null;
		String getParameterString = "";
		String encodeText = "";
		try {
			encodeText = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		getParameterString +="to=" + toLanguage + "&text=" + encodeText;
		String NetResult = NetUtils.httpGetUtil(mcontext,"http://translate-api.example/api/translate.php?" + getParameterString);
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

}
