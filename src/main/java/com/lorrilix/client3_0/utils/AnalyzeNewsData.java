/*
 * Wraps the server's news endpoints: each public method posts a form whose "if" field names the
 * operation, together with the user id, token, role id and role type taken from UserInforData,
 * then parses the JSON reply. A reply counts as successful only when its "msg" equals "ok". Parsed
 * lists go into the data object of one NetResultData that every method fills and returns. Any
 * exception while parsing, including a missing "data" object or list, makes the method return null
 * instead of a result.
 */
package com.lorrilix.client3_0.utils;

import android.content.Context;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client3_0.data.NewsItem;
import com.lorrilix.client3_0.data.NewsSubtypeItem;
import com.lorrilix.client3_0.data.NewsTypeItem;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeNewsData {
	private Context mcontext;
	/**
	 * Created once in the constructor and returned by every method, so all calls on one instance
	 * hand back the same object. Each call overwrites only the fields it sets, and the message and
	 * data object otherwise keep values from earlier calls.
	 */
	private NetResultData netData;
	/**
	 * Source of the four authentication fields that every request sends before its own parameters.
	 */
	public UserInforData User;

	public AnalyzeNewsData(Context context) {
		netData = new NetResultData();
		this.mcontext = context;
		this.User = new UserInforData(context);

	}

	/**
	 * Fetches news for sub_id, sending last_newsid as given and topn as its decimal text, e.g. 20
	 * becomes "20". On success the data object is an ArrayList<NewsItem> and the code is 1.
	 */
	public NetResultData GetNewsList(String sub_id, String last_newsid, int topn) {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The "if" field selects the server operation; every method here posts to the same address
		// and differs only in this value and the extra fields.
		params.add(new BasicNameValuePair("if", "GetNewsList"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("sub_id", sub_id));
		params.add(new BasicNameValuePair("last_newsid", last_newsid));
		params.add(new BasicNameValuePair("topn", String.valueOf(topn)));
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		try {
			// If the reply text is null or not a JSON object, this line throws and a catch below
			// returns null, so callers must check for null before reading the code.
			JSONObject oj = new JSONObject(result);
			// Success is decided by msg alone; on this path the server's own code is ignored and
			// replaced by 1.
			if (oj.optString("msg").equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				// list_news holds date groups, each with a publishdate and a date_news array, and
				// the two loops flatten them in order. For example, groups of 3 and 2 items give
				// one 5-item list.
				JSONArray ApplyList = data.optJSONArray("list_news");
				ArrayList<NewsItem> list = new ArrayList<NewsItem>();
				for (int i = 0; i < ApplyList.length(); i++) {
					JSONObject ApplyListObject = ApplyList.getJSONObject(i);
					JSONArray date_news = ApplyListObject
							.optJSONArray("date_news");
					// If a group has no date_news array, date_news is null and length() throws.
					// The catch then turns the whole call into null rather than skipping that
					// group.
					for (int j = 0; j < date_news.length(); j++) {
						JSONObject date_news_object = date_news.optJSONObject(j);
						NewsItem item = new NewsItem();
						item.setId(date_news_object.optString("id"));
						item.setTitle(date_news_object.optString("title"));
						item.setTime(date_news_object.optString("time"));
						item.setSub_id(date_news_object.optString("sub_id"));
						item.setSub_name(date_news_object.optString("sub_name"));
						item.setUrl(date_news_object.optString("url"));
						item.setPic(date_news_object.optString("pic"));
						// The date comes from the enclosing group, not from the news object, so
						// every item in one group shares the same publishdate.
						item.setPublishdate(ApplyListObject.optString("publishdate"));
						list.add(item);
					}
				}
				netData.setCode(1);
				netData.setDataObject(list);
			} else {
				// optInt gives 0 when the reply has no numeric code, so a failed reply can leave
				// code 0 with the server's msg as the message.
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}

	// 获取新闻类别列表
	public NetResultData GetNewsTypeList() {

		
		// Requests the category tree with only the authentication fields. On success the data
		// object is an ArrayList<NewsTypeItem>, and each type holds its own list of subtypes.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetNewsTypeList"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User
				.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				JSONArray type_list_array = data.optJSONArray("type_list");
				ArrayList<NewsTypeItem> list = new ArrayList<NewsTypeItem>();
				for (int i = 0; i < type_list_array.length(); i++) {
					JSONObject ApplyListObject = type_list_array.getJSONObject(i);
					NewsTypeItem typeItem = new NewsTypeItem();
					
					// Each type_list entry pairs a "type" object with a "sublist" array. Both must
					// be present, or the dereferences below throw and the call returns null.
					JSONArray sublist = ApplyListObject.optJSONArray("sublist");
					JSONObject type	= ApplyListObject.optJSONObject("type");
					
					typeItem.setTypeId(type.optString("type_id"));
					typeItem.setTypeName(type.optString("type_name"));
					
					ArrayList<NewsSubtypeItem> typeList = new ArrayList<NewsSubtypeItem>();
					
					for (int j = 0; j < sublist.length(); j++) {
						JSONObject sublist_object = sublist.optJSONObject(j);
						NewsSubtypeItem item = new NewsSubtypeItem();
						item.setSubtypeId(sublist_object.optString("sub_id"));
						item.setSubtypeName(sublist_object.optString("sub_name"));
						// is_sub is read as an int and passed straight to setSelected; optInt
						// yields 0 when the field is missing or not numeric.
						item.setSelected(sublist_object.optInt("is_sub"));

						typeList.add(item);
					}
					
					// A fresh subtype list is built per type, so types never share subtype
					// entries.
					typeItem.setSubList(typeList);
					
					list.add(typeItem);
				}
				netData.setCode(1);
				netData.setDataObject(list);
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}
	
	
	//订阅事项
	public NetResultData SubscribeNewsSubscribe(String sub_id){

		// Both branches copy code and msg from the reply unchanged, so on success the code is
		// whatever the server sent, not 1. The data object is not touched, so it still holds
		// whatever an earlier call on this instance stored.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "SubscribeNewsSubscribe"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User
				.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("sub_id", sub_id));
		
		
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
					
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}
	
	//取消订阅事项
	public NetResultData CancelNewsSubscribe(String sub_id){

		// Same request and result handling as SubscribeNewsSubscribe; only the operation name sent
		// differs.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "CancelNewsSubscribe"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User
				.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("sub_id", sub_id));
		
		
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
					
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}
	
	//获取订阅事项，对我可以操作的获取
	public NetResultData GetEditableSubNewsType(){

		// Sends only the authentication fields. On success the data object is an
		// ArrayList<NewsSubtypeItem> carrying id, name, create_self and creator id, with no
		// selection flag set.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetEditableSubNewsType"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User
				.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		
		
		
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				JSONArray  list_sub_type = data.optJSONArray("list_sub_type");
				
				ArrayList<NewsSubtypeItem> list = new ArrayList<NewsSubtypeItem>();
				
				// A non-object entry makes optJSONObject return null, and the field reads then
				// throw, ending the call with null.
				for (int i = 0; i < list_sub_type.length(); i++) {
					JSONObject list_sub_type_object = list_sub_type.optJSONObject(i);
					NewsSubtypeItem item = new NewsSubtypeItem();
					item.setSubtypeId(list_sub_type_object.optString("sub_id"));
					item.setSubtypeName(list_sub_type_object.optString("sub_name"));
					item.setCreate_self(list_sub_type_object.optString("create_self"));
					item.setCretaorId(list_sub_type_object.optString("create_userid"));
					
					list.add(item);
				}
				
				netData.setCode(1);
				netData.setDataObject(list);
					
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}
	
	
	//添加新的订阅
	public NetResultData AddNewsSubType(String sub_name_new){

		// Sends the new name as sub_name_new. On success it parses the list_sub_type array from
		// the reply, so the caller gets the subtype list in the same shape as
		// GetEditableSubNewsType without a second request.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "AddNewsSubType"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User
				.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("sub_name_new", sub_name_new));
		
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				JSONArray list_sub_type = data.optJSONArray("list_sub_type");
				
				ArrayList<NewsSubtypeItem> list = new ArrayList<NewsSubtypeItem>();
				
				for (int i = 0; i < list_sub_type.length(); i++) {
					JSONObject list_sub_type_object = list_sub_type.optJSONObject(i);
					NewsSubtypeItem item = new NewsSubtypeItem();
					item.setSubtypeId(list_sub_type_object.optString("sub_id"));
					item.setSubtypeName(list_sub_type_object.optString("sub_name"));
					item.setCreate_self(list_sub_type_object.optString("create_self"));
					item.setCretaorId(list_sub_type_object.optString("create_userid"));
					
					list.add(item);
				}
				
				netData.setCode(1);
				netData.setDataObject(list);
					
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}
	
	
	//编辑订阅项
	public NetResultData EditNewsSubType(String sub_id, String sub_name_new){

		// Sends both the subtype id and its new name; reply handling matches AddNewsSubType,
		// returning the list the server sends back.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "EditNewsSubType"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User
				.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("sub_id", sub_id));
		params.add(new BasicNameValuePair("sub_name_new", sub_name_new));
		
		
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				JSONArray list_sub_type = data.optJSONArray("list_sub_type");
				
				ArrayList<NewsSubtypeItem> list = new ArrayList<NewsSubtypeItem>();
				
				for (int i = 0; i < list_sub_type.length(); i++) {
					JSONObject list_sub_type_object = list_sub_type.optJSONObject(i);
					NewsSubtypeItem item = new NewsSubtypeItem();
					item.setSubtypeId(list_sub_type_object.optString("sub_id"));
					item.setSubtypeName(list_sub_type_object.optString("sub_name"));
					item.setCreate_self(list_sub_type_object.optString("create_self"));
					item.setCretaorId(list_sub_type_object.optString("create_userid"));
					
					list.add(item);
				}
				
				netData.setCode(1);
				netData.setDataObject(list);
					
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}
	
	
	//删除订阅项
	public NetResultData DeleteNewsSubType(String sub_id){

		// Sends only the subtype id; on success the data object is the subtype list from the
		// reply, parsed exactly as in AddNewsSubType.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "DeleteNewsSubType"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User
				.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("sub_id", sub_id));
		
		
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				JSONArray list_sub_type = data.optJSONArray("list_sub_type");
				
				ArrayList<NewsSubtypeItem> list = new ArrayList<NewsSubtypeItem>();
				
				for (int i = 0; i < list_sub_type.length(); i++) {
					JSONObject list_sub_type_object = list_sub_type.optJSONObject(i);
					NewsSubtypeItem item = new NewsSubtypeItem();
					item.setSubtypeId(list_sub_type_object.optString("sub_id"));
					item.setSubtypeName(list_sub_type_object.optString("sub_name"));
					item.setCreate_self(list_sub_type_object.optString("create_self"));
					item.setCretaorId(list_sub_type_object.optString("create_userid"));
					
					list.add(item);
				}
				
				netData.setCode(1);
				netData.setDataObject(list);
					
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}
	
	
	// 管理员身份获取新闻列表
	public NetResultData GetAdminNewsList(String sub_id, String last_newsid, int topn) {
		// Sends the same fields as GetNewsList but under the GetAdminNewsList operation.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetAdminNewsList"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User
				.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("sub_id", sub_id));
		params.add(new BasicNameValuePair("last_newsid", last_newsid));
		params.add(new BasicNameValuePair("topn", String.valueOf(topn)));

		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
	
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				// Unlike GetNewsList, list_news is read as a flat array of news objects with no
				// date grouping, so publishdate is never set on these items.
				JSONArray ApplyList = data.optJSONArray("list_news");
				ArrayList<NewsItem> list = new ArrayList<NewsItem>();
				for (int i = 0; i < ApplyList.length(); i++) {
					JSONObject ApplyListObject = ApplyList.getJSONObject(i);
					
					NewsItem item = new NewsItem();
					item.setId(ApplyListObject.optString("id"));
					item.setTitle(ApplyListObject.optString("title"));
					item.setTime(ApplyListObject.optString("time"));
					item.setSub_id(ApplyListObject.optString("sub_id"));
					item.setSub_name(ApplyListObject.optString("sub_name"));
					item.setUrl(ApplyListObject.optString("url"));
					item.setPic(ApplyListObject.optString("pic"));
					// Creator fields are read as strings, including create_self, and stored as
					// given without conversion.
					item.setCreate_self(ApplyListObject.optString("create_self"));
					item.setCreate_userid(ApplyListObject.optString("create_userid"));
					item.setCreate_username(ApplyListObject.optString("create_username"));

					list.add(item);
				}
				netData.setCode(1);
				netData.setDataObject(list);
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	}
	
	//发布新闻
	public NetResultData PublishNews(String sub_id, String title, String content, String attachment){

		// Sends the subtype id, title, content and attachment as plain form fields, each passed
		// exactly as the caller gives it.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "PublishNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User
				.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("sub_id", sub_id));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("attachment", attachment));
		
		String result = NetUtils.httpPostUtil(mcontext, "http://api.campusnews.example/?",
				params);
		try {
			JSONObject oj = new JSONObject(result);
			if (oj.optString("msg").equals("ok")) {
				// Only the code is set on success; the message and data object keep whatever an
				// earlier call left in the shared result.
				netData.setCode(1);
			} else {
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return netData;
	
	}
	
	

	
}
