/*
 * Client calls for the campus activity feature. Each public method builds a form parameter list
 * whose "if" entry names the server operation, adds the user token from the shared UserInforData,
 * posts it through NetUtils.httpPostUtil to one endpoint and parses the JSON reply. A reply counts
 * as successful only when its "code" field is the string "1". Every activity record goes through
 * getAmusementItemFromJson, so hall, overview and paging calls build AmusementItem objects the
 * same way. Parse failures are caught and printed, then surface as null, an unfilled result object
 * or an HTTP result flag of 0.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.data.AmusementItem;
import com.lorrilix.client.data.AmusementMineData;
import com.lorrilix.client.data.AmusementpublishInniData;
import com.lorrilix.client.data.UserInforData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmusementNetData {
	/**
	 * Built once from the context in the constructor. Each request reads the token from it at call
	 * time, and for some operations the role id and role type as well.
	 */
	public UserInforData User = null;
	private Context mcontext = null;

	public AmusementNetData(Context context) {
		mcontext = context;
		User = new UserInforData(mcontext);
	}

	/**
	 * Fetches one page of the activity hall filtered by organizer option, university, school,
	 * keywords, date option and type; limit and aaid are forwarded unchanged.
	 */
	public List<AmusementItem> GetActivityHall(int organizeroption,
			String universityid, String schoolid, String keywords,
			String dateoption, String typeid, int limit, String aaid) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetActivityHall"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("organizeroption", String
				.valueOf(organizeroption)));
		params.add(new BasicNameValuePair("universityid", universityid));
		params.add(new BasicNameValuePair("schoolid", schoolid));
		params.add(new BasicNameValuePair("dateoption", dateoption));
		params.add(new BasicNameValuePair("keywords", keywords));
		params.add(new BasicNameValuePair("typeid", typeid));
		params.add(new BasicNameValuePair("limit", String
				.valueOf(limit)));
		params.add(new BasicNameValuePair("aaid",aaid));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);
			// Stays null unless the reply code is "1". An empty list_activity gives an empty list,
			// not null, so callers can tell an empty page from a failed request.
			List<AmusementItem> list = null;
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("code").equals("1")) {
				list = new ArrayList<AmusementItem>();
				// getJSONArray throws if list_activity is absent, and a missing data object makes
				// optJSONObject return null and raise a NullPointerException. Both cases land in
				// the catch blocks and turn the result into null, discarding rows already added.
				JSONArray ja = oj.optJSONObject("data").getJSONArray(
						"list_activity");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					list.add(getAmusementItemFromJson(jo));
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

	/**
	 * Loads the user's activity overview in one request: college and school names from data_user
	 * plus the publish, attend and concern lists. The returned object is never null. On a non-"1"
	 * code it comes back empty, and if parsing fails midway it keeps what was filled before the
	 * failure, for example names and publish list but no attend list.
	 */
	public AmusementMineData GetPersonalListNew() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetPersonalListNew"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));
		AmusementMineData data = new AmusementMineData();
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("code").equals("1")) {
				JSONObject datObjecta = oj.optJSONObject("data").getJSONObject(
						"data_user");
				data.setCollege(datObjecta.optString("collegename", ""));
				data.setSchool(datObjecta.optString("schoolname", ""));
				JSONArray ja = oj.optJSONObject("data").getJSONArray(
						"list_publish");
				for (int i = 0; i < ja.length(); i++) {
					data.addPublish(getAmusementItemFromJson(ja
							.optJSONObject(i)));
				}
				ja = oj.optJSONObject("data").getJSONArray("list_attend");
				for (int i = 0; i < ja.length(); i++) {
					data.addAttend(getAmusementItemFromJson(ja.optJSONObject(i)));
				}
				ja = oj.optJSONObject("data").getJSONArray("list_concern");
				for (int i = 0; i < ja.length(); i++) {
					data.addConcern(getAmusementItemFromJson(ja
							.optJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Fetches one page of a personal list and appends its rows into the caller's data, so repeated
	 * calls with the same object accumulate pages; data must be non-null. type 0 fills publish, 1
	 * attend and 2 concern. Any other value still updates the names and httpResult but adds no
	 * rows.
	 */
	public AmusementMineData GetPersonalActivity(int type, String limit,
			String aaID, AmusementMineData data) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetPersonalActivity"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));
		params.add(new BasicNameValuePair("gettype", String.valueOf(type)));
		params.add(new BasicNameValuePair("limit", limit));
		params.add(new BasicNameValuePair("aaid", aaID));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("code").equals("1")) {
				JSONObject datObjecta = oj.optJSONObject("data").getJSONObject(
						"data_user");
				data.setCollege(datObjecta.optString("collegename", ""));
				data.setSchool(datObjecta.optString("schoolname", ""));
				JSONArray ja = oj.optJSONObject("data").getJSONArray(
						"list_activity");
				// httpResult is 1 only when this page had rows. A non-"1" code or a parse error
				// also sets 0, which reads the same as an empty page.
				if (ja.length() == 0) {
					data.setHttpResult(0);
				} else {
					data.setHttpResult(1);
				}
				if (type == 0) {
					for (int i = 0; i < ja.length(); i++) {
						data.addPublish(getAmusementItemFromJson(ja
								.optJSONObject(i)));
					}
				} else if (type == 1) {
					for (int i = 0; i < ja.length(); i++) {
						data.addAttend(getAmusementItemFromJson(ja
								.optJSONObject(i)));
					}
				} else if (type == 2) {
					for (int i = 0; i < ja.length(); i++) {
						data.addConcern(getAmusementItemFromJson(ja
								.optJSONObject(i)));
					}
				}
			} else {
				data.setHttpResult(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data.setHttpResult(0);
		} catch (Exception e) {
			e.printStackTrace();
			data.setHttpResult(0);
		}
		return data;
	}

	/**
	 * Maps one activity JSON object to an AmusementItem, using empty strings and zero times or
	 * state for absent keys. Isstarter is read as an int, and any non-zero value such as 1 marks
	 * the user as the creator. Callers pass ja.optJSONObject(i), which is null for a non-object
	 * element; the resulting NullPointerException ends the caller's loop through its catch.
	 */
	public AmusementItem getAmusementItemFromJson(JSONObject o) {
		AmusementItem item = new AmusementItem();
		item.setAcID(o.optString("aaid", ""));
		item.setAcName(o.optString("aaname", ""));
		item.setAcPoster(o.optString("aaposter", ""));
		item.setAcOrganizertype(o.optString("aaorganizertype", ""));
		item.setAcOrganizer(o.optString("aaorganizer", ""));
		item.setAcSignUpEndTime(o.optLong("aasignupendtime", 0));
		item.setAcBeginTime(o.optLong("aabegintime", 0));
		item.setAcEndTime(o.optLong("aaendtime", 0));
		item.setAcAddress(o.optString("aaaddress", ""));
		item.setAcFollowerNum(o.optString("aafollowernum", ""));
		item.setAcMembernum(o.optString("aamembernum", ""));
		item.setAcCommentNum(o.optString("aacommentnum", ""));
		item.setAcStaus(o.optInt("aastate", 0));
		item.setAcDetailurl(o.optString("aadetailurl", ""));
		item.setCreater(o.optInt("Isstarter", 0) == 0 ? false : true);
		return item;
	}

	/**
	 * Fetches the choices for starting an activity: school organizers, college organizers and
	 * activity types, each added as an id/name pair. A missing array stops filling at that point
	 * and leaves the earlier lists populated.
	 */
	public AmusementpublishInniData GetStartInfo() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetStartInfo"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);
		AmusementpublishInniData data = new AmusementpublishInniData();
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("code").equals("1")) {
				JSONObject datObjecta = oj.optJSONObject("data");

				JSONArray ja = datObjecta.getJSONArray("school_organlist");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject O = ja.optJSONObject(i);
					data.addSchool(O.optString("organ_id", ""),
							O.optString("organ_name", ""));
				}

				ja = datObjecta.getJSONArray("college_organlist");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject O = ja.optJSONObject(i);
					data.addCollege(O.optString("organ_id", ""),
							O.optString("organ_name", ""));
				}

				ja = datObjecta.getJSONArray("aatype_list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject O = ja.optJSONObject(i);
					data.addtype(O.optString("type_id", ""),
							O.optString("type_name", ""));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * itemResults is positional and needs at least 12 entries. Index 0 becomes aanature, 5 becomes
	 * aaname, and the rest follow the parameter order below, from 1 (organ_id) to 11 (aaposter).
	 * Parameters are built outside the try, so a shorter array or a null in slot 1, 3 or 4 throws
	 * to the caller. Returns "Success" only for code "1", otherwise null.
	 */
	public String PublishAmusementpublish(String[] itemResults) {
		String result1 = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "StartActivityNew"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId()));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));
		params.add(new BasicNameValuePair("aaname", itemResults[5]));
		params.add(new BasicNameValuePair("aanature", itemResults[0]));
		// Slots 1, 3 and 4 are optional: an empty string leaves the parameter out instead of
		// sending it blank.
		if (!itemResults[1].equals("")) {
			params.add(new BasicNameValuePair("organ_id", itemResults[1]));
		}
		params.add(new BasicNameValuePair("ptptype", itemResults[2]));
		if (!itemResults[3].equals("")) {
			params.add(new BasicNameValuePair("ptpcondition", itemResults[3]));
		}
		if (!itemResults[4].equals("")) {
			params.add(new BasicNameValuePair("aappnum", itemResults[4]));
		}
		params.add(new BasicNameValuePair("aasignupendtime", itemResults[6]));
		params.add(new BasicNameValuePair("aabegintime", itemResults[7]));
		params.add(new BasicNameValuePair("aaaddress", itemResults[8]));
		params.add(new BasicNameValuePair("aatype", itemResults[9]));
		params.add(new BasicNameValuePair("aadetail", itemResults[10]));
		params.add(new BasicNameValuePair("aaposter", itemResults[11]));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("code").equals("1")) {
				result1 = "Success";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result1;
	}

	/**
	 * Fetches the activity-hall filter choices. Universities are stored through addSchool and
	 * activity types through addtype, reusing the publish-info container.
	 */
	public AmusementpublishInniData GetSelect() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetSelect"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);
		AmusementpublishInniData data = new AmusementpublishInniData();
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("code").equals("1")) {
				JSONObject datObjecta = oj.optJSONObject("data");

				JSONArray ja = datObjecta.getJSONArray("list_university");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject O = ja.optJSONObject(i);
					data.addSchool(O.optString("universityid", ""),
							O.optString("universityname", ""));
				}

				ja = datObjecta.getJSONArray("list_type");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject O = ja.optJSONObject(i);
					data.addtype(O.optString("typeid", ""),
							O.optString("typename", ""));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Adds the schools of one university into the caller's data through addCollege instead of
	 * creating a new object, so it fills the college slot of an object such as the one GetSelect
	 * returns. data must be non-null.
	 */
	public AmusementpublishInniData GetActivityCollegeList(String universityID,
			AmusementpublishInniData data) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetActivityCollegeList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("universityid", universityID));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("code").equals("1")) {
				JSONArray ja = oj.optJSONObject("data").getJSONArray(
						"list_school");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject O = ja.optJSONObject(i);
					data.addCollege(O.optString("schoolid", ""),
							O.optString("schoolname", ""));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Posts a push message to an activity's members. Returns true only when the reply code is "1",
	 * and false for any other code or a parse failure.
	 */
	public boolean MemberPush(String content,
			String aaid) {
		boolean result = false;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if","MemberPush"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("aaid", aaid));
		params.add(new BasicNameValuePair("pushdetail", content));
		String result1 = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);
		try {
			JSONObject oj = new JSONObject(result1);
			if (oj.optString("code").equals("1")) {
				result = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns display text for an activity operation: a fixed success message for code "1"
	 * whatever operate_type was sent, the server's msg otherwise (empty if absent), and a fixed
	 * network-error message if the reply cannot be parsed.
	 */
	public String OperateActivity(String aaid,String operate) {
		String result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "OperateActivity"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("role_id", User.getUserRoleId() ));
		params.add(new BasicNameValuePair("role_type", User.getUserType()));
		params.add(new BasicNameValuePair("aaid", aaid));
		params.add(new BasicNameValuePair("operate_type", operate));
		String result1 = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);
		try {
			JSONObject oj = new JSONObject(result1);
			if (oj.optString("code").equals("1")) {
				result = "删除成功";
			} else {
				result = oj.optString("msg");
			}

		} catch (JSONException e) {
			result = "网络连接错误，请检查网络设置";
			e.printStackTrace();
		} catch (Exception e) {
			result = "网络连接错误，请检查网络设置";
			e.printStackTrace();
		}
		return result;
	}
}
