/*
 * Fetches the colleague list using only the user's token and parses each user into a
 * SimpleUserInfoItem, tagging it with an index letter for an alphabetical list. The letter is the
 * first character of CharacterParser's getSelling output for the real name, upper-cased and kept
 * only if it is A to Z, otherwise "#". Success returns code 1 and the list, a reply without "ok"
 * carries the server's code and message, and any exception returns null.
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

public class AnalyzeColleagueData {
	private NetResultData netData;
	private Context mcontext;
	public UserInforData User;
	private CharacterParser characterParser;

	public AnalyzeColleagueData(Context context) {
		netData = new NetResultData();
		this.mcontext = context;
		User = new UserInforData(context);
		characterParser = CharacterParser.getInstance();
	}

	/**
	 * 获取同事列表
	 */
	public NetResultData GetColleagues() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetColleagues"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://if.service.example/?", params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				JSONArray list_user = oj.optJSONObject("data").optJSONArray(
						"list_user");
				ArrayList<SimpleUserInfoItem> list = new ArrayList<SimpleUserInfoItem>();
				for (int i = 0; i < list_user.length(); i++) {
					JSONObject list_user_object = list_user.optJSONObject(i);
					SimpleUserInfoItem item = new SimpleUserInfoItem();
					item.setUserId(list_user_object.optString("userid"));
					item.setRealname(list_user_object.optString("username"));
					item.setFacepath(list_user_object.optString("facepath"));
					String selling = characterParser.getSelling(item.getRealname());
					// For example, a getSelling result of "wang" gives "W", and an empty result
					// gives "#" directly. A result starting with "3" gives "3", which fails the
					// [A-Z] match below and is replaced by "#".
					String pinyin = selling.length() > 0 ? selling.substring(0, 1).toUpperCase() : "#";
					if (pinyin.matches("[A-Z]")) {
						item.setSortLetter(pinyin.toUpperCase());
					} else {
						item.setSortLetter("#");
					}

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
}
