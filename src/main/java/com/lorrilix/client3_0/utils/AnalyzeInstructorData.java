/*
 * Fetches the instructor list for the stored user's token with one HTTP POST. It parses the JSON
 * reply into SimpleUserInfoItem objects, each tagged with an uppercase sort letter, and wraps them
 * in a NetResultData. Each instance keeps one result object, so every successful call to
 * GetInstructors updates and returns that same shared netData.
 */
package com.lorrilix.client3_0.utils;

import android.content.Context;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SimpleUserInfoItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.sortlistview.CharacterParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeInstructorData {

	public UserInforData User;
	private Context mcontext;
	private CharacterParser characterParser;
	/**
	 * Reused across calls. A reply that is not "ok" sets code and message but leaves any earlier
	 * list in place.
	 */
	private NetResultData netData = new NetResultData();

	public AnalyzeInstructorData(Context context) {
		mcontext = context;
		User = new UserInforData(context);
		characterParser = CharacterParser.getInstance();
	}
	public NetResultData GetInstructors() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetInstructors"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		String result = NetUtils.httpPostUtil(mcontext,
				"https://api.example/?", params);
		try {
			JSONObject oj = new JSONObject(result);
			// Only msg "ok" counts as success. The code is then set to 1 rather than taken from
			// the server.
			if (oj.optString("msg").equals("ok")) {
				JSONObject dataObject = oj.optJSONObject("data");
				JSONArray list_user = dataObject.optJSONArray("list_user");
				ArrayList<SimpleUserInfoItem> list = new ArrayList<SimpleUserInfoItem> ();
				for(int i=0;i<list_user.length();i++){
					JSONObject list_user_object = list_user.optJSONObject(i);
					SimpleUserInfoItem item = new SimpleUserInfoItem();
					item.setUserId(list_user_object.optString("userid"));
					item.setRealname(list_user_object.optString("username"));
					item.setFacepath(list_user_object.optString("facepath"));
					// first pinyin letter of the name, used for alphabetical grouping
					String selling = characterParser
							.getSelling(item.getRealname());
					// Example: a spelling of "zhang" gives "Z", and an empty spelling gives "#".
					String sortString = selling.length() == 0 ? "#"
							: selling.substring(0, 1).toUpperCase();
					// A first character outside A–Z, such as a digit, also falls back to "#".
					if (sortString.matches("[A-Z]")) {
						item.setSortLetter(sortString.toUpperCase());

					} else {
						item.setSortLetter("#");
					}
					list.add(item);
				}
				netData.setDataObject(list);
				netData.setCode(1);
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any failure, including a missing data or list_user object, returns null instead of
			// netData, so callers must check for null.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}
}
