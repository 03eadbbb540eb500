/*
 * Wraps the declaration ("apply") operations of one HTTP form API. Every public method builds a
 * parameter list that starts with an "if" operation name and adds the stored user id, token, role
 * id and role type (GetInstructors-style token-only requests are not used here). It posts the list
 * through NetUtils.httpPostUtil and parses the JSON reply. A reply succeeds only when its "msg"
 * field is exactly "ok". On other messages the list methods write the message into a static
 * "results" field on a screen class, while the other methods report it through a return value.
 * Parse or runtime errors are printed and produce a null return. The methods keep no state between
 * calls beyond the context and user data set in the constructor, so they can be called in any
 * order.
 */
package com.lorrilix.client3_0.utils;

import android.content.Context;

import com.lorrilix.client.data.DeclarationListItem;
import com.lorrilix.client.data.ManageDeclarationItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client3_0.DeclarationPublishSecondActivity;
import com.lorrilix.client3_0.ManageDeclarationFragment;
import com.lorrilix.client3_0.ManageDeclarationOfMeFragment;
import com.lorrilix.client3_0.data.DeclarationEditData;
import com.lorrilix.client3_0.data.DeclarationItem;
import com.lorrilix.client3_0.data.DeclarationPublishData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeDeclarationData {

	/**
	 * Built once from the context. Its getters are called on every request rather than cached
	 * here, so each call sends whatever id, token and role the user data gives at that moment.
	 */
	public UserInforData User;
	private Context mcontext;

	public AnalyzeDeclarationData(Context context) {
		mcontext = context;
		User = new UserInforData(context);
	}

	/**
	 * Fetches one page of items for the check list. It returns null on any failure: a non-"ok"
	 * reply, a missing "data" or "list", or an unparsable response. A non-null list, possibly
	 * empty, means success, so callers must check for null before reading the fragment's results
	 * message.
	 */
	public ArrayList<ManageDeclarationItem> GetCheckApplyList(String pagesize, String page) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetCheckApplyList"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("pagesize", pagesize));
		params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.example/?", params);
		ArrayList<ManageDeclarationItem> list = null;
		try {
			JSONObject oj = new JSONObject(result);
			String msg = oj.optString("msg");
			// optString yields an empty string rather than null when "msg" is absent, so a reply
			// without it falls into the failure branch instead of throwing here.
			if (msg.equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				JSONArray ApplyList = data.optJSONArray("list");
				// The list is created only after "ok" is seen, which is what keeps the return
				// value null on every non-"ok" path.
				list = new ArrayList<ManageDeclarationItem>();
				for (int i = 0; i < ApplyList.length(); i++) {
					JSONObject ApplyListObject = ApplyList.getJSONObject(i);
					ManageDeclarationItem listItem = new ManageDeclarationItem();
					listItem.setId(ApplyListObject.optString("applyId"));
					listItem.setName(ApplyListObject.optString("title"));
					// The server's "status" text is stored unchanged as the item's close flag; no
					// conversion to a number or boolean happens here.
					listItem.setIsClose(ApplyListObject.optString("status"));
					listItem.setUncheckednum(ApplyListObject
							.optString("uncheckednum"));
					listItem.setApply_type(ApplyListObject.optString("apply_type"));
					listItem.setApply_typename(ApplyListObject.optString("apply_typename"));
					list.add(listItem);
				}
			} else {
				// This is a static field shared by every instance and every caller of this method.
				// It is set only on a non-"ok" reply, so after an exception it still holds
				// whatever message an earlier call left.
				ManageDeclarationFragment.results = oj.optString("msg");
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
	/**
	 * Same request and parsing as GetCheckApplyList, but for the operation
	 * GetMyPublishedApplyList. Failure messages go to ManageDeclarationOfMeFragment.results
	 * instead, and null again means failure.
	 */
	public ArrayList<ManageDeclarationItem> GetPublishApplyList(String pagesize, String page) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetMyPublishedApplyList"));

		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("pagesize", pagesize));
		params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.example/?", params);
		ArrayList<ManageDeclarationItem> list = null;
		try {
			JSONObject oj = new JSONObject(result);
			String msg = oj.optString("msg");
			if (msg.equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				JSONArray ApplyList = data.optJSONArray("list");
				list = new ArrayList<ManageDeclarationItem>();
				for (int i = 0; i < ApplyList.length(); i++) {
					JSONObject ApplyListObject = ApplyList.getJSONObject(i);
					ManageDeclarationItem listItem = new ManageDeclarationItem();
					listItem.setId(ApplyListObject.optString("applyId"));
					listItem.setName(ApplyListObject.optString("title"));
					listItem.setIsClose(ApplyListObject.optString("status"));
					listItem.setUncheckednum(ApplyListObject
							.optString("uncheckednum"));
					listItem.setApply_type(ApplyListObject.optString("apply_type"));
					listItem.setApply_typename(ApplyListObject.optString("apply_typename"));
					list.add(listItem);
				}
			} else {
				ManageDeclarationOfMeFragment.results = oj.optString("msg");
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

	/**
	 * Parses a two-level structure. Each entry of data."List" gives a DeclarationItem with a
	 * src_name and its own "item" array of id/name pairs. No paging parameters are sent.
	 */
	public ArrayList<DeclarationItem> GetApplyDefaultItem(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetApplyDefaultItem"));
		
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.example/?", params);
		ArrayList<DeclarationItem> list = null;
		try {
			JSONObject oj = new JSONObject(result);
			String msg = oj.optString("msg");
			if (msg.equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				// JSON keys are case-sensitive, and this reply is read under "List" with a capital
				// L, unlike the "list" key used by the list methods above.
				JSONArray ApplyList = data.optJSONArray("List");
				list = new ArrayList<DeclarationItem>();
				for (int i = 0; i < ApplyList.length(); i++) {
					JSONObject ApplyListObject = ApplyList.getJSONObject(i);
					DeclarationItem listItem = new DeclarationItem();
					listItem.setSrc_name(ApplyListObject.optString("src_name"));
					JSONArray item = ApplyListObject.optJSONArray("item");
					ArrayList<BaseItem> BaseItemArray = new ArrayList<BaseItem>();
					// A missing "item" array in any single entry raises an exception that the
					// outer catch turns into a null result for the whole call, not just a skipped
					// entry.
					for(int j=0;j<item.length();j++){
						JSONObject itemObject  = item.optJSONObject(j);
						BaseItem baseItem = new BaseItem();
						baseItem.setId(itemObject.optString("item_id"));
						baseItem.setName(itemObject.optString("item_name"));
						BaseItemArray.add(baseItem);
					}
					listItem.setItem(BaseItemArray);
					list.add(listItem);
				}
			} else {
				// GetApproveTeacher writes to the same static field, so whichever of the two fails
				// last decides the message the activity sees.
				DeclarationPublishSecondActivity.results = oj.optString("msg");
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
	
	/**
	 * Returns the approver choices as BaseItem id/name pairs taken from data.list_approve_teacher.
	 * It follows the same null-on-failure rule and static message field as GetApplyDefaultItem.
	 */
	public ArrayList<BaseItem> GetApproveTeacher(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetApproveTeacher"));
		
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.example/?", params);
		ArrayList<BaseItem> list = null;
		try {
			JSONObject oj = new JSONObject(result);
			String msg = oj.optString("msg");
			if (msg.equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				JSONArray ApplyList = data.optJSONArray("list_approve_teacher");
				list = new ArrayList<BaseItem>();
				for (int i = 0; i < ApplyList.length(); i++) {
					JSONObject ApplyListObject = ApplyList.getJSONObject(i);
					BaseItem listItem = new BaseItem();
					listItem.setId(ApplyListObject.optString("user_id"));
					listItem.setName(ApplyListObject.optString("user_name"));
					list.add(listItem);
				}
			} else {
				DeclarationPublishSecondActivity.results = oj.optString("msg");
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
	
	
	/**
	 * Returns "success" on an "ok" reply, the server's message text on any other reply, or null if
	 * the reply can't be parsed. Callers therefore compare against "success" and treat null as a
	 * network or format failure.
	 */
	public String PublishApply(DeclarationPublishData publishData){
		String result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "PublishApply"));
		
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("title", publishData.getTitle()));
		// String.valueOf turns whatever the getter returns into its text form for the form body. A
		// 2 is sent as "2", and a null object reference would be sent as the text "null".
		params.add(new BasicNameValuePair("apply_type", String.valueOf(publishData.getApply_type())));
		params.add(new BasicNameValuePair("content", publishData.getContent()));
		params.add(new BasicNameValuePair("attend_org", publishData.getAttend_org()));
		params.add(new BasicNameValuePair("attend_user", publishData.getAttend_user()));
		params.add(new BasicNameValuePair("attend_group", publishData.getAttend_group()));
		params.add(new BasicNameValuePair("is_notice", String.valueOf(publishData.getIs_notice())));
		params.add(new BasicNameValuePair("is_message", String.valueOf(publishData.getIs_message())));
		params.add(new BasicNameValuePair("upperlimmit", String.valueOf(publishData.getUpperlimmit())));
		params.add(new BasicNameValuePair("end_time", publishData.getEnd_time()));
		params.add(new BasicNameValuePair("approver_id", publishData.getApprover_id()));
		params.add(new BasicNameValuePair("item_id", publishData.getItem_id()));
		
		String Jstring = NetUtils.httpPostUtil(mcontext,
				"http://api.example/?", params);
		// The catch blocks leave result untouched, so null is returned only when parsing or
		// reading the reply throws.
		try {
			JSONObject oj = new JSONObject(Jstring);
			String msg = oj.optString("msg");
			if (msg.equals("ok")) {
				result = "success";
			} else {
				// When "msg" is absent this returns an empty string, which is neither "success"
				// nor null.
				result = oj.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Uses the same three-way result as PublishApply: "success", the server's message, or null
	 * when the reply can't be parsed.
	 */
	public String DeleteDeclaration(String applyid){
		String result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "DeleteApply"));
        params.add(new BasicNameValuePair("userid", User.getUserID()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("applyid", applyid));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
        
        String Jstring = NetUtils.httpPostUtil(mcontext,
				"http://api.example/?", params);
		try {
			JSONObject oj = new JSONObject(Jstring);
			String msg = oj.optString("msg");
			if (msg.equals("ok")) {
				result = "success";
			} else {
				result = oj.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
		
	}
	

	/**
	 * Unlike the list methods above, this one reports through NetResultData. On "ok" the code is 1
	 * and the data object holds the parsed list. Otherwise the code and message come from the
	 * server. Null is returned only on an exception. topn is passed through as given.
	 */
	public NetResultData GetApplyList(String applyid, String topn) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetApplyList"));
		
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("applyid", applyid));
		params.add(new BasicNameValuePair("topn", topn));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.example/?", params);
		// The result object is created up front so both reply branches can fill it. The catch
		// blocks replace it with null, so a half-filled object is never returned.
		NetResultData data = new NetResultData();
		try {
			JSONObject oj = new JSONObject(result);
			String msg = oj.optString("msg");
			if (msg.equals("ok")) {
				JSONObject dataObject = oj.optJSONObject("data");
				JSONArray ApplyListArray = dataObject.optJSONArray("ApplyList");
				ArrayList<DeclarationListItem> list = new ArrayList<DeclarationListItem>();
				for (int i = 0; i < ApplyListArray.length(); i++) {
					JSONObject ApplyListObject = ApplyListArray.optJSONObject(i);
					DeclarationListItem item = new DeclarationListItem();
					item.setDeclarationID(ApplyListObject.optString("applyId"));
					item.setDeclarationTitle(ApplyListObject.optString("title"));
					item.setStartTime(ApplyListObject.optString("start_time"));
					item.setEndTime(ApplyListObject.optString("end_time"));
					item.setMaximumNum(ApplyListObject.optString("max"));
					item.setDeclaredNum(ApplyListObject.optString("applied"));
					// optInt gives 0 when the key is missing or its value can't be read as a
					// number. A numeric string is coerced, so "status":"2" yields 2.
					item.setStatus(ApplyListObject.optInt("status"));
					item.setApply_type(ApplyListObject.optString("apply_type"));
					item.setApply_typename(ApplyListObject.optString("apply_typename"));
					item.setRepeat(ApplyListObject.optInt("repeat"));
                    item.setIsApplied(ApplyListObject.optInt("isApplied"));
                    item.setRecordid(ApplyListObject.optString("recordid"));
                    item.setContent(ApplyListObject.optString("content"));
					list.add(item);
				}
				// The success code is always set to 1 here, whatever the server put in its own
				// "code" field. Callers test for 1 rather than reading the server's value.
				data.setCode(1);
				data.setDataObject(list);
			} else {
				// optInt returns 0 when the failed reply has no "code", so a failure can reach the
				// caller with code 0 and only the message to tell it apart.
				data.setCode(oj.optInt("code"));
				data.setMessage(oj.optString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}
	/**
	 * Loads one apply's editable fields into a DeclarationEditData, including the approver list.
	 * Each approver keeps its "select" value, so an edit form can show the current choice. The
	 * result follows the same code-1 / server-code / null convention as GetApplyList.
	 */
	public NetResultData GetApplyEditInfo(String applyId) {
		/**** 获取申请的信息通过if=GetEditApplyInfo ****/
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetEditApplyInfo"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("applyid", applyId));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		NetResultData data = new NetResultData();
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.example/?", params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				DeclarationEditData declarationEditData = new DeclarationEditData();
				JSONObject dataObject = oj.optJSONObject("data");
				declarationEditData.setApplyId(dataObject.optString("applyId"));
				declarationEditData.setTitle(dataObject.optString("title"));
				declarationEditData.setContent(dataObject.optString("content"));
				declarationEditData.setEnd_time(dataObject.optString("end_time"));
				declarationEditData.setStatus(dataObject.optString("status"));
				declarationEditData.setApply_type(dataObject.optString("apply_type"));
				declarationEditData.setApply_typename(dataObject.optString("apply_typename"));
				declarationEditData.setUpperlimmit(dataObject.optString("upperlimmit"));
				// A reply without an "approver" array throws on the length call below. That
				// exception is caught, and the whole call returns null.
				JSONArray approver = dataObject.optJSONArray("approver");
				ArrayList<BaseItem> approverlist = new ArrayList<BaseItem>();
				for (int i = 0; i < approver.length(); i++) {
					JSONObject approverObject = approver.optJSONObject(i);
					BaseItem item = new BaseItem();
					item.setId(approverObject.optString("id"));
					item.setName(approverObject.optString("name"));
					// The "select" value is copied as text into the item's selected field without
					// interpretation.
					item.setSelected(approverObject.optString("select"));
					approverlist.add(item);
				}
				declarationEditData.setApprover(approverlist);
				data.setDataObject(declarationEditData);
				data.setCode(1);
			} else {
				data.setCode(oj.optInt("code"));
				data.setMessage(oj.optString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends only the editable subset of DeclarationPublishData plus its applyid. The attend_*,
	 * is_notice, is_message and item_id fields that PublishApply sends are not included. On
	 * success the code is 1 and no data object is set.
	 */
	public NetResultData EditApplyInfo(DeclarationPublishData publishData) {
		/**************** 编辑申请时发送的内容 *********************************/
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "EditApplyInfo"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("applyid", publishData.getApplyid()));
		params.add(new BasicNameValuePair("title", publishData.getTitle()));
		params.add(new BasicNameValuePair("apply_type", String
				.valueOf(publishData.getApply_type())));
		params.add(new BasicNameValuePair("content", publishData.getContent()));
		params.add(new BasicNameValuePair("upperlimmit", String
				.valueOf(publishData.getUpperlimmit())));
		params.add(new BasicNameValuePair("end_time", publishData.getEnd_time()));
		params.add(new BasicNameValuePair("approver_id", publishData
				.getApprover_id()));
		/********************************************************************/
		NetResultData data = new NetResultData();
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.example/?", params);
		try {
			JSONObject oj = new JSONObject(result);
			// The same "ok" test as the other methods. An absent "msg" reads as an empty string
			// and is treated as failure.
			if (oj.optString("msg").equals("ok")) {
				data.setCode(1);
			} else {
				data.setCode(oj.optInt("code"));
				data.setMessage(oj.optString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

}
