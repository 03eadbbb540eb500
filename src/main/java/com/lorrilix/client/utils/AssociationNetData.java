/*
 * Talks to the campus interface about associations: browsing the hall, loading one association's
 * detail with its activities, listing members, following or joining, pushing, reviewing membership
 * and finding the group chat. Each method posts a parameter list that starts with the user's
 * token, role ID and role type from UserInforData, then reads the reply's code field, where "1"
 * means success. Action methods reduce the outcome to "ok", the server's msg, or null on a parse
 * failure, while fetch methods fill model objects. GetOrganassnDetail also borrows
 * AmusementNetData to parse each activity.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.AssociationDetails;
import com.lorrilix.client.data.AssociationListItem;
import com.lorrilix.client.data.AssociationMemberOrFansData;
import com.lorrilix.client.data.UserInforData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssociationNetData {

	private Context mcontext;
	public UserInforData User;

	public AssociationNetData(Context mContext) {
		mcontext = mContext;
		User = new UserInforData(mContext);
	}

	/**
	 * Returns one page of associations for a school, filtered by keyWords and certifieid and
	 * capped at limit items; oaidgreaterthan is sent under the key oaid. The list is created only
	 * on code "1", so a server failure returns null with no message. A missing list_organassn
	 * makes getJSONArray throw, which also gives null.
	 */
	public List<AssociationListItem> GetOrganassnHall(String schoolID,
			String certifieid, String keyWords, int limit, String oaidgreaterthan) {
		List<AssociationListItem> AssociationlList = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetOrganassnHall"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));

		params.add(new BasicNameValuePair("universityid", schoolID));
		params.add(new BasicNameValuePair("keywords", keyWords));
		params.add(new BasicNameValuePair("certifieid", certifieid));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		params.add(new BasicNameValuePair("oaid", oaidgreaterthan));

		String Result = NetUtils.httpPostUtil(mcontext,
				"http://if.campus.example/?", params);
		try {
			JSONObject oj = new JSONObject(Result);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				AssociationlList = new ArrayList<AssociationListItem>();
				JSONObject data = oj.optJSONObject("data");
				JSONArray ja = data.getJSONArray("list_organassn");

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					AssociationListItem listItem = new AssociationListItem();
					listItem.setID(jo.optString("oaid", ""));
					listItem.setName(jo.optString("oaname", ""));
					listItem.setTypeID(jo.optString("oatypeid", ""));
					listItem.setType(jo.optString("oatype", ""));
					listItem.setLevel(jo.optString("oalevel", ""));
					listItem.setLevelID(jo.optString("oalevelid", ""));
					listItem.setImageUrl(jo.optString("oalogo", ""));
					listItem.setCreater(jo.optString("oasponsor", ""));
					listItem.setCreaterStatus(jo
							.optString("oasponsor_status", ""));
					// isstarter becomes true only for exactly 1; an absent field or any other
					// value gives false.
					listItem.setIsCreater((jo.optInt("isstarter", 0) == 1));
					listItem.setFans(jo.optString("oafollowernum", ""));
					listItem.setMember(jo.optString("oamembernum", ""));
					listItem.setCertifieid(jo.optString("certifieid", ""));
					AssociationlList.add(listItem);
				}
			}
		} catch (JSONException e) {
			AssociationlList = null;
			e.printStackTrace();
		} catch (Exception e) {
			AssociationlList = null;
			e.printStackTrace();
		}
		return AssociationlList;
	}

	/**
	 * Fills the caller's AssociationDetails instead of creating a new object, and returns it on
	 * success. On a server failure the msg is written into that object before the local reference
	 * is cleared. The method then returns null, but the caller's own reference still carries the
	 * message.
	 */
	public AssociationDetails GetOrganassnDetail(String AssociationId,
			int activityLimit, String aaidlessthan,
			AssociationDetails AssociationDetailsData) {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetOrganassnDetail"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));

		params.add(new BasicNameValuePair("oaid", AssociationId));
		params.add(new BasicNameValuePair("limit", String
				.valueOf(activityLimit)));
		params.add(new BasicNameValuePair("aaid", aaidlessthan));

		String Result = NetUtils.httpPostUtil(mcontext,
				"http://if.campus.example/?", params);
		try {
			JSONObject oj = new JSONObject(Result);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				JSONObject data = oj.optJSONObject("data");

				AssociationDetailsData.setID(AssociationId);
				AssociationDetailsData
						.setName(data.optString("oaname", ""));

				AssociationDetailsData.setImageUrl(data.optString("oalogo", ""));

				AssociationDetailsData.setCreater(data.optString("oasponsor", ""));
	
				AssociationDetailsData.setCreaterStatus(data.optString(
						"oasponsor_status", ""));

				// setCreater is used twice: above with the sponsor text, and here with the
				// isstarter flag as a boolean.
				AssociationDetailsData.setCreater((data.optInt("isstarter", 0) == 1));
				AssociationDetailsData.setIdentity(data.optString("identity",
						""));

				AssociationDetailsData.setIsfans((data.optInt("if_follow", 0) == 1));
				AssociationDetailsData.setFans(data
						.optString("follownum", "0"));
				AssociationDetailsData.setMember(data.optString("membernum", "0"));
				AssociationDetailsData.setInform(data.optString("introduction", ""));

				// getJSONArray throws when list_activity is missing. By then the scalar fields are
				// already written into the caller's object, yet the method returns null.
				JSONArray ja = data.getJSONArray("list_activity");

				AmusementNetData mAmusementNetData = new AmusementNetData(
						mcontext);

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jotmp = ja.getJSONObject(i);
					// Activities are parsed by AmusementNetData, so they share its item format,
					// and they are added in reply order.
					AssociationDetailsData.addActivityList(mAmusementNetData
							.getAmusementItemFromJson(jotmp));
				}
				AssociationDetailsData.setHttpResult("ok");
			} else {
				AssociationDetailsData.setHttpResult(oj.optString("msg", ""));
				AssociationDetailsData = null;
			}
		} catch (JSONException e) {
			AssociationDetailsData = null;
			e.printStackTrace();
		} catch (Exception e) {
			AssociationDetailsData = null;
			e.printStackTrace();
		}
		return AssociationDetailsData;
	}

	/**
	 * Sends maxLimit under the key type and OamidGreaterThan under the key pushdetail. Returns
	 * "ok" on code "1", the server msg (empty if absent) otherwise, and null when the reply cannot
	 * be parsed.
	 */
	public String OrganassnPush(String AssociationId, int maxLimit,
			String OamidGreaterThan) {
		String Result;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "OrganassnPush"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));

		params.add(new BasicNameValuePair("oaid", AssociationId));
		params.add(new BasicNameValuePair("type", String.valueOf(maxLimit)));
		params.add(new BasicNameValuePair("pushdetail", OamidGreaterThan));

		String HttpResult = NetUtils.httpPostUtil(mcontext,
				"http://if.campus.example/?", params);

		try {
			JSONObject oj = new JSONObject(HttpResult);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				Result = "ok";
			} else {
				Result = oj.optString("msg", "");
			}
		} catch (JSONException e) {
			Result = null;
			e.printStackTrace();
		} catch (Exception e) {
			Result = null;
			e.printStackTrace();
		}

		return Result;
	}

	/**
	 * Gives the same three-way result as OrganassnPush; ifAttention goes out as optype and
	 * Extension as optvalue.
	 */
	public String AddorFollowOrganassn(String AssociationId, String ifAttention,
			String Extension) {
		String Result;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "AddorFollowOrganassn"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));

		params.add(new BasicNameValuePair("oaid", AssociationId));
		params.add(new BasicNameValuePair("optype", ifAttention));
		params.add(new BasicNameValuePair("optvalue", Extension));

		String HttpResult = NetUtils.httpPostUtil(mcontext,
				"http://if.campus.example/?", params);

		try {
			JSONObject oj = new JSONObject(HttpResult);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				Result = "ok";
			} else {
				Result = oj.optString("msg", "");
			}
		} catch (JSONException e) {
			Result = null;
			e.printStackTrace();
		} catch (Exception e) {
			Result = null;
			e.printStackTrace();
		}

		return Result;
	}

	/**
	 * The result object is created before parsing, so a server failure still returns it, holding
	 * no entries and carrying the msg in HttpResult. Only parse errors return null. userType is
	 * sent as oam_type.
	 */
	public AssociationMemberOrFansData GetOrganassnMember(String AssociationId,
			String userType) {
		AssociationMemberOrFansData AssociationMemberOrFansData;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetOrganassnMember"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));

		params.add(new BasicNameValuePair("oaid", AssociationId));
		params.add(new BasicNameValuePair("oam_type", userType));

		String HttpResult = NetUtils.httpPostUtil(mcontext,
				"http://if.campus.example/?", params);
		AssociationMemberOrFansData = new AssociationMemberOrFansData();
		try {
			JSONObject oj = new JSONObject(HttpResult);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				JSONObject data = oj.optJSONObject("data");
				JSONArray jaArray = data.optJSONArray("list_member");
				// list_member is read with optJSONArray but used without a null check, so a
				// missing array throws and the method returns null.
				for (int i = 0; i < jaArray.length(); i++) {
					JSONObject item = jaArray.getJSONObject(i);
					AssociationMemberOrFansData.AssociationMemberOrFans fan = new AssociationMemberOrFansData.AssociationMemberOrFans();
					fan.setID(item.optString("userid", ""));
					fan.setOamid(item.optString("oamid", ""));
					fan.setHeadImg(item.optString("userface", ""));
					fan.setName(item.optString("username", ""));
					fan.setStatus(item.optString("userstatus", ""));
					fan.setPosition(item.optString("position", ""));
					// identity defaults to "-1" when absent, whereas the other fields default to
					// an empty string.
					fan.setIdentity(item.optString("identity", "-1"));
					AssociationMemberOrFansData.addArray(fan);
				}
				AssociationMemberOrFansData.setHttpResult("ok");
			} else {
				AssociationMemberOrFansData.setHttpResult(oj.optString("msg",
						""));
			}
		} catch (JSONException e) {
			AssociationMemberOrFansData = null;
			e.printStackTrace();
		} catch (Exception e) {
			AssociationMemberOrFansData = null;
			e.printStackTrace();
		}

		return AssociationMemberOrFansData;
	}

	/**
	 * Returns a chat address built from the association's Circle_ID on success, or the server msg
	 * otherwise. Result is not reset in the catches, so a parse failure or a missing Circle_ID
	 * returns null. Both other outcomes are strings, so the type alone does not say which one
	 * occurred.
	 */
	public String GetOrganassnCircle(String AssociationId) {
		String Result = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetOrganassnCircle"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));

		params.add(new BasicNameValuePair("oaid", AssociationId));

		String HttpResult = NetUtils.httpPostUtil(mcontext,
				"http://if.campus.example/?", params);
		new AssociationMemberOrFansData();
		try {
			JSONObject oj = new JSONObject(HttpResult);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				JSONObject data = oj.optJSONObject("data");
				String CircleID = data.getString("Circle_ID");
				// XMPPConnectionManager.MULTI_DOMAIN is appended directly after the circle ID to
				// form the chat address.
				Result = "quanquan://chat?friendid=" + CircleID
						+ XMPPConnectionManager.MULTI_DOMAIN;
			} else {
				Result = oj.optString("msg", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Result;
	}

	/**
	 * Sends a membership decision: AssociationId goes out as oamid and Result as result. Returns
	 * "ok", the server msg, or null on a parse failure.
	 */
	public String MemberCheck(String AssociationId, String Result) {
		String Message;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "MemberCheck"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));

		params.add(new BasicNameValuePair("oamid", AssociationId));
		params.add(new BasicNameValuePair("result", Result));

		String HttpResult = NetUtils.httpPostUtil(mcontext,
				"http://if.campus.example/?", params);

		try {
			JSONObject oj = new JSONObject(HttpResult);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				Message = "ok";
			} else {
				Message = oj.optString("msg", "");
			}
		} catch (JSONException e) {
			Message = null;
			e.printStackTrace();
		} catch (Exception e) {
			Message = null;
			e.printStackTrace();
		}

		return Message;
	}

}
