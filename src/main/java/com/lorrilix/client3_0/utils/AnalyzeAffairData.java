/*
 * Builds authenticated requests for the affair service, posts them through NetUtils.httpPostUtil
 * and turns each JSON reply into a NetResultData. Every method sends the "if" operation name plus
 * the user id, token, role id and role type taken from the UserInforData built in the constructor,
 * then adds its own parameters. A reply whose "msg" is "ok" gets code 1 and a parsed payload. Any
 * other reply copies the server's "code" and "msg", and any exception during parsing returns null
 * instead. All three methods write into and return the same netData instance, so one call's result
 * object is changed by the next call on this object.
 */
package com.lorrilix.client3_0.utils;

import android.content.Context;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client3_0.data.AffairItem;
import com.lorrilix.client3_0.data.DeclarationRecordItem;
import com.lorrilix.client3_0.data.LeaveOrderData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeAffairData {
	/**
	 * Single result holder shared by every method; it is mutated and returned rather than created
	 * per call, and the failure branches do not touch dataObject, so it can still hold a list from
	 * an earlier successful call.
	 */
	private NetResultData netData = new NetResultData();
	private Context mcontext;
	public UserInforData User;

	public AnalyzeAffairData(Context context) {
		this.mcontext = context;
		// Built once per instance; its getters supply the identity fields added to every request
		// below.
		User = new UserInforData(context);
	}
	
	/**
	 * 获取云中事务列表
	 * @param time   请求的时间
	 * @param topn   请求笔数
	 */
	public NetResultData GetMyAffairList(String time, String topn) {
		// The list request carries time and topn as given plus a fixed version value of 2, which
		// the other two requests in this class do not send.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetMyAffairList"));
        params.add(new BasicNameValuePair("userid", User.getUserID()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("topn", topn));
        params.add(new BasicNameValuePair("version", "2"));
        String result = NetUtils.httpPostUtil(mcontext,
                "http://if.service.example/?", params);
        try {
            JSONObject oj = new JSONObject(result);
            // optString returns an empty string when "msg" is absent, so such a reply takes the
            // else branch; with no "code" either, optInt gives 0, so a reply of {} yields code 0
            // and an empty message.
            if (oj.optString("msg").equals("ok")) {
                // If "data" or "AffairList" is missing, the opt calls return null and the loop's
                // length() call throws NullPointerException, which the general catch turns into a
                // null return.
                JSONArray AffairList = oj.optJSONObject("data").optJSONArray(
                        "AffairList");
                ArrayList<AffairItem> list = new ArrayList<AffairItem>();
                for (int i = 0; i < AffairList.length(); i++) {
                    JSONObject AffairListObject = AffairList.optJSONObject(i);
                    // Every field is read with optString, so a missing key becomes an empty string
                    // on the item rather than an error.
                    AffairItem item = new AffairItem();
                    item.setAffairId(AffairListObject.optString("affairId"));
                    item.setTitle(AffairListObject.optString("title"));
                    item.setType(AffairListObject.optString("type"));
                    item.setType_name(AffairListObject.optString("type_name"));
                    item.setAffair_type(AffairListObject.optString("affair_type"));
                    item.setAffairTime(AffairListObject.optString("affairTime"));
                    item.setSub_type(AffairListObject.optString("sub_type"));
                    list.add(item);
                }
                netData.setDataObject(list);
                // Code 1 marks success for callers; the server's own code is not copied on this
                // path.
                netData.setCode(1);
                return netData;
            } else {
                netData.setCode(oj.optInt("code"));
                netData.setMessage(oj.optString("msg"));
                return netData;
            }
        } catch (JSONException e) {

            // Both catch blocks behave the same way: the stack trace is printed and null returned,
            // so callers must check for null as well as for the code.
            e.printStackTrace();
            return null;
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
	}
	
	
	/**
	 * 获取一条申报项的详细信息
	 * @param applyid   申报项id
	 */
	public NetResultData GetAffairApplyList(String applyid) {
		// Only applyid is added beyond the shared identity fields.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetAffairApplyList"));
        params.add(new BasicNameValuePair("userid", User.getUserID()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
        params.add(new BasicNameValuePair("applyid", applyid));
        String result = NetUtils.httpPostUtil(mcontext,
                "http://if.service.example/?", params);
        try {
            JSONObject oj = new JSONObject(result);
            if (oj.optString("msg").equals("ok")) {
            	JSONObject data = oj.optJSONObject("data");
                // deadline, max, applied, status, repeat and isApplied are read from this outer
                // data object, not from the array entries, so every item in the list gets the same
                // values for them.
                JSONArray ApplyList = data.optJSONArray("ApplyList");
                ArrayList<DeclarationRecordItem> list = new ArrayList<DeclarationRecordItem>();
                for (int i = 0; i < ApplyList.length(); i++) {
                    JSONObject AffairListObject = ApplyList.optJSONObject(i);
                    DeclarationRecordItem item = new DeclarationRecordItem();
                    // The apply id comes from the argument, not the reply, so every item carries
                    // the id that was requested.
                    item.setApplyId(applyid);
                    item.setCheck_comment(AffairListObject.optString("check_comment"));
                    item.setApply_statusId(AffairListObject.optString("apply_statusId"));
                    item.setApply_time(AffairListObject.optString("apply_time"));
                    item.setApply_status(AffairListObject.optString("apply_status"));
                    item.setCheck_time(AffairListObject.optString("check_time"));
                    item.setApply_name(AffairListObject.optString("apply_name"));
                    item.setDeadline(data.optString("deadline"));
                    item.setMax(data.optString("max"));
                    item.setApplied(data.optString("applied"));
                    item.setStatus(data.optInt("status"));
            		item.setRepeat(data.optInt("repeat"));
            		item.setIsApplied(data.optInt("isApplied"));
            		item.setRecordid(AffairListObject.optString("recordid"));
            		// Each entry must carry a "content" array; a missing one makes
            		// content.length() throw and the whole call returns null. Every key/value pair
            		// becomes a BaseItem with key as id and value as name, kept in reply order.
            		JSONArray content = AffairListObject.optJSONArray("content");
            		ArrayList<BaseItem> contentList = new ArrayList<BaseItem>();
            		for(int j=0; j<content.length(); j++){
            			BaseItem contentItem = new BaseItem();
            			JSONObject contentObject = content.optJSONObject(j);
            			contentItem.setId(contentObject.optString("key"));
            			contentItem.setName(contentObject.optString("value"));
            			contentList.add(contentItem);
            		}
            		item.setContent(contentList);
                    list.add(item);
                }
                netData.setDataObject(list);
                netData.setCode(1);
                return netData;
            } else {
                netData.setCode(oj.optInt("code"));
                netData.setMessage(oj.optString("msg"));
                return netData;
            }
        } catch (JSONException e) {

            e.printStackTrace();
            return null;
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
	}
	
	
	
	/**
	 * 获取一条请假申报的详细信息
	 * @param ha_id   请假申报id
	 */
	public NetResultData GetAffairLeaveInfo(String ha_id) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetAffairLeaveInfo"));
        params.add(new BasicNameValuePair("userid", User.getUserID()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
        params.add(new BasicNameValuePair("ha_id", ha_id));
        String result = NetUtils.httpPostUtil(mcontext,
        		"http://if.service.example/?", params);
        try {
            JSONObject oj = new JSONObject(result);
            if (oj.optString("msg").equals("ok")) {
                // Unlike the two list methods, the payload is one LeaveOrderData built from data's
                // fields; a missing data object throws on the first optString call and ends in a
                // null return.
                JSONObject data = oj.optJSONObject("data");		
                LeaveOrderData leaveData = new LeaveOrderData();
                leaveData.setHa_checkor(data.optString("ha_checkor"));
                leaveData.setHa_title(data.optString("ha_title"));
                leaveData.setHa_state(data.optString("ha_state"));
                leaveData.setHa_stateid(data.optString("ha_stateid"));
                leaveData.setHa_typestr(data.optString("ha_typestr"));
                leaveData.setHa_time(data.optString("ha_time"));
                leaveData.setCheck_time(data.optString("check_time"));
                leaveData.setHa_advice(data.optString("ha_advice"));
                leaveData.setHa_type(data.optString("ha_type"));
                leaveData.setHa_id(data.optString("ha_id"));
                // Callers must cast dataObject to LeaveOrderData for this call, whereas the other
                // two methods store an ArrayList there.
                netData.setDataObject(leaveData);
                netData.setCode(1);
                return netData;
            } else {
                netData.setCode(oj.optInt("code"));
                netData.setMessage(oj.optString("msg"));
                return netData;
            }
        } catch (JSONException e) {

            e.printStackTrace();
            return null;
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
	}
	
}
