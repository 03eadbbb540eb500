/*
 * Wraps four server calls for the user's collection (favorites): checking whether an item is
 * collected, listing collected items page by page, adding one and cancelling one. Each method
 * builds a form parameter list with the user's role id, role type and token, then the
 * call-specific fields, and posts it through NetUtils.httpPostUtil to one endpoint, where the "if"
 * value selects the operation. The JSON reply is read into the shared netData object: a msg of
 * "ok" becomes code 1, and any other reply copies the server's code and msg. A parse failure or
 * any other exception prints the trace and returns null.
 */
package com.lorrilix.client3_0.utils;

import android.content.Context;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client3_0.data.CollectionItem;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏界面解析类
 */
public class AnalyzeCollectionData{
	/**
	 * One result object is reused and returned by every call, so each caller gets the same
	 * reference. A later call overwrites it, and fields that call does not set keep their earlier
	 * values.
	 */
	private NetResultData netData ;
	private Context mcontext;
	/**
	 * Supplies the role id, role type and token on every request. Because it is public, callers
	 * can reach the same user data.
	 */
	public UserInforData User;
	public AnalyzeCollectionData(Context context){
		netData = new NetResultData();
		this.mcontext = context;
		User = new UserInforData(context);
	}
	
	
	/**
	 * 查看是否收藏
	 * @param  itemtype   收藏项类型
	 * @param  subtype    收藏项子类型
	 * @param  itemid     收藏项的id
	 */
	public NetResultData GetIfCollected(int itemtype, String subtype, String itemid) {
		// The item is identified by type, subtype and id. itemtype is sent as its decimal string,
		// for example 3 becomes "3".
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetIfCollected"));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("itemtype", String.valueOf(itemtype)));
        params.add(new BasicNameValuePair("subtype", subtype));
        params.add(new BasicNameValuePair("itemid", itemid));
        String resultString = NetUtils.httpPostUtil(mcontext,
        		"https://if.service.example/?", params);
        try {
			JSONObject oj = new JSONObject(resultString);
			// optString gives "" when msg is absent, so this comparison cannot throw, and a reply
			// without msg falls to the failure branch.
			if (oj.optString("msg").equals("ok")) {
				JSONObject data = oj.optJSONObject("data");
				netData.setCode(1);
				// If the reply has no "data" object, optJSONObject returns null. The call then
				// throws a NullPointerException, which the generic catch turns into a null return.
				netData.setDataString(data.optString("result"));
				return netData;
			} else {
				// optInt yields 0 when code is missing or not numeric, so a failed reply can still
				// report code 0.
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
	 * 获取我的收藏列表
	 * @param  topn             要请求的数量
	 * @param  lastitemciid     本地最后一条数据的ciid
	 * @param  lastitemtype     本地最后一条数据的类型
	 */
	public NetResultData GetMyCollectionList(String topn, String lastitemciid, int lastitemtype) {
		// topn and lastitemciid are sent exactly as given. lastitemtype is converted to its
		// decimal string.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "GetMyCollectionList"));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("topn", topn));
        params.add(new BasicNameValuePair("lastitemciid", lastitemciid));
        params.add(new BasicNameValuePair("lastitemtype", String.valueOf(lastitemtype)));
        String resultString = NetUtils.httpPostUtil(mcontext,
        		"https://if.service.example/?", params);
        try {
			JSONObject oj = new JSONObject(resultString);
			if (oj.optString("msg").equals("ok")) {
				// A missing "data" object or "list_collection" array leads to a
				// NullPointerException here or in the loop, and the method returns null.
				JSONArray list_collection = oj.optJSONObject("data").optJSONArray(
						"list_collection");
				ArrayList<CollectionItem> list = new ArrayList<CollectionItem>();
				// An empty array still succeeds, giving code 1 and an empty list.
				for (int i = 0; i < list_collection.length(); i++) {
					// An element that is not a JSON object comes back null, and the optString
					// calls below then throw, so one bad element makes the whole call return null.
					JSONObject list_collection_object = list_collection.optJSONObject(i);
					CollectionItem item = new CollectionItem();
					item.setTitle(list_collection_object.optString("title"));
					item.setSub_title(list_collection_object.optString("sub_title"));
					item.setTime(list_collection_object.optString("time"));
					// Numeric fields default to 0 when absent; string fields default to "".
					item.setType(list_collection_object.optInt("type"));
					item.setSub_type(list_collection_object.optInt("sub_type"));
					item.setUrl(list_collection_object.optString("url"));
					item.setPic(list_collection_object.optString("pic"));
					item.setId(list_collection_object.optString("id"));
					item.setCiid(list_collection_object.optString("ciid"));
					list.add(item);
				}
				netData.setCode(1);
				// The parsed list goes in the data object, while dataString keeps whatever an
				// earlier GetIfCollected stored.
				netData.setDataObject(list);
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
	 * 添加收藏
	 * @param  itemtype   收藏项类型
	 * @param  subtype    收藏项子类型
	 * @param  itemid     收藏项的id
	 */
	public NetResultData AddCollection(int itemtype, String subtype, String itemid) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "AddCollection"));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("itemtype", String.valueOf(itemtype)));
        params.add(new BasicNameValuePair("subtype", subtype));
        params.add(new BasicNameValuePair("itemid", itemid));
        String resultString = NetUtils.httpPostUtil(mcontext,
        		"https://if.service.example/?", params);
        try {
			JSONObject oj = new JSONObject(resultString);
			// On success the message is set to the server's "ok", so callers can read it as well
			// as code 1.
			if (oj.optString("msg").equals("ok")) {
				netData.setCode(1);
				netData.setMessage(oj.optString("msg"));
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
	 * 取消已收藏
	 * @param  itemtype   收藏项类型
	 * @param  subtype    收藏项子类型
	 * @param  itemid     收藏项的id
	 */
	public NetResultData CancelCollection(int itemtype, String subtype, String itemid) {
		// Same request as AddCollection except for the "if" value, and the reply is handled
		// identically.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("if", "CancelCollection"));
        params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
        params.add(new BasicNameValuePair("roletype", User.getUserType()));
        params.add(new BasicNameValuePair("token", User.getUsertoken()));
        params.add(new BasicNameValuePair("itemtype", String.valueOf(itemtype)));
        params.add(new BasicNameValuePair("subtype", subtype));
        params.add(new BasicNameValuePair("itemid", itemid));
        String resultString = NetUtils.httpPostUtil(mcontext,
        		"https://if.service.example/?", params);
        try {
			JSONObject oj = new JSONObject(resultString);
			if (oj.optString("msg").equals("ok")) {
				netData.setCode(1);
				netData.setMessage(oj.optString("msg"));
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
