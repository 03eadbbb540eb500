/*
 * Client calls for job listings and bookmarks. Each method posts a form request with an "if"
 * operation name and the user token through NetUtils.httpPostUtil and turns the JSON reply into
 * item objects or a ResultData. GetEmployList flattens date-grouped listings into one list and
 * flags the first item of each new date. CollectEmployInfor changes a bookmark, and
 * GetCollectionList pages through bookmarked items. The list calls return null on a non-"1" code
 * or any parse failure.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.data.EmployItem;
import com.lorrilix.client.data.UserInforData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeJobData {
	private NetUtils netUtils = null;
	public UserInforData User = null;
	private Context mcontext = null;

	public AnalyzeJobData(Context context) {
		mcontext = context;
		User = new UserInforData(mcontext);
		netUtils = new NetUtils();
	}

	/**
	 * @param type
	 *            招聘类型
	 * @param keywords
	 *            搜索关键词
	 * @param limit
	 *            数量限制
	 * @param offset
	 *            数量偏移
	 */
	public List<EmployItem> GetEmployList(String type, String keywords,
			int limit, long offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetJobInforList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		params.add(new BasicNameValuePair("keywords", keywords));

		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);

		List<EmployItem> list = null;
		try {
			JSONObject oj = new JSONObject(result);
			// The list is created before the code check so that a successful reply with no groups
			// yields an empty list. A non-"1" code resets it to null.
			list = new ArrayList<EmployItem>();
			if (oj.optString("code").equals("1")) {
				// 获取data数据集合
				JSONObject data = oj.getJSONObject("data");
				// 获取招聘信息list_jobinfor数组
				JSONArray list_jobinforArray = data.optJSONArray("list_jobinfor");
				// 用来存放上次招聘信息的发布日期
				String judge = null;
				// 遍历list_jobinfor数组
				for (int i = 0; i < list_jobinforArray.length(); i++) {
					JSONObject list_jobinforObject = list_jobinforArray
							.optJSONObject(i);
					// optJSONArray returns null when date_jobinfor or list_jobinfor is missing,
					// and the length call then throws NullPointerException. The catch turns that
					// into a null result for the whole page.
					JSONArray date_jobinforArray = list_jobinforObject
							.optJSONArray("date_jobinfor");
					//遍历date_jobinfor数组，获取招聘信息
					for (int j = 0; j < date_jobinforArray.length(); j++) {
						JSONObject date_jobinforObject = date_jobinforArray
								.optJSONObject(j);
						EmployItem employItem = new EmployItem();
						employItem.setCompany(date_jobinforObject
								.optString("company"));
						employItem.setId(date_jobinforObject.optString("id"));
						employItem.setInforSource(date_jobinforObject
								.optString("inforsource"));
						employItem.setHits(date_jobinforObject.optInt("hits"));
						employItem.setHoldPlace(date_jobinforObject
								.optString("holdplace"));
						employItem.setUrl(date_jobinforObject.optString("url"));
						employItem.setRelatedCity(date_jobinforObject
								.optString("relatedcity"));
						employItem
								.setTag(date_jobinforObject.optString("tag"));
						employItem.setHoldTime(date_jobinforObject
								.optString("holdtime"));
						employItem.setShortInforSource(date_jobinforObject
								.optString("shortinforsource"));
						employItem.setPublishTime(date_jobinforObject
								.optString("publishtime"));
						employItem.setHoldTime(date_jobinforObject
								.optString("holdtime"));
						employItem.setBookmarked(date_jobinforObject
								.optInt("bookmarked"));
						// Every item copies its group's publishdate. The flag is 1 only for the
						// first item of a group whose date differs from the previous group's.
						// Example: groups dated A, A, B flag the first item of the first A (judge
						// starts null), leave the second A's first item at 0, and flag B's first
						// item. A group with no items still updates judge, and judge restarts at
						// null on every call.
						employItem.setPublishDate(list_jobinforObject
								.optString("publishdate"));
						//如果发布日期发生变化，就将其标志位设为1，代表此为这天招聘信息列表的第一条
						if (j == 0 && !employItem.getPublishDate().equals(judge)) {
							employItem.setFlag(1);
						} else {
							employItem.setFlag(0);
						}
						// jobinforcount belongs to the whole reply and is copied onto every item.
						employItem.setJobInforCount(data.optInt("jobinforcount"));
						list.add(employItem);
					}
					//将这次的招聘信息发布日期存储起来，为与下次招聘信息发布日期进行比较
					judge = list_jobinforObject.optString("publishdate");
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
	/**
	 * @param id 收藏招聘信息的id
	 * @param bookmark 收藏状态
	 */
	public ResultData CollectEmployInfor(String id,String bookmark) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ResultData resultData = new ResultData();
		params.add(new BasicNameValuePair("if", "AddBookmark"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("bookmark", bookmark));

		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);

		// There is no code check here: a reply with any code is returned with its code and msg for
		// the caller to inspect. Only an unparsable reply or a missing data object returns null,
		// because the null data makes optInt throw.
		try {
			JSONObject oj = new JSONObject(result);
			JSONObject data = oj.optJSONObject("data");
			//获取招聘信息的收藏状态
			resultData.setBookMarked(data.optInt("bookmarked"));
			//获取上传返回码
			resultData.setCode(oj.optInt("code"));
			resultData.setMsg(oj.optString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultData = null;
		}catch (Exception e) {
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}
	/**
	 * Fetches one page of bookmarked items. Like GetEmployList, it returns an empty list for code
	 * "1" with no rows and null otherwise, and it copies the reply-wide bookmarkcount onto every
	 * item.
	 */
	public List<EmployCollectionItem> GetCollectionList(int limit, long offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetBookmarkList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));

		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.campus.example/?", params);

		List<EmployCollectionItem> list = null;
		try {
			JSONObject oj = new JSONObject(result);
			list = new ArrayList<EmployCollectionItem>();
			if (oj.optString("code").equals("1")) {
				JSONObject data = oj.getJSONObject("data");
				JSONArray list_bookmarkArray = data
						.optJSONArray("list_bookmark");
				//遍历招聘收藏列表数组
				for (int i = 0; i < list_bookmarkArray.length(); i++) {
					JSONObject item = list_bookmarkArray.optJSONObject(i);
					EmployCollectionItem employCollectionItem = new EmployCollectionItem();
					employCollectionItem.setId(item.optString("id"));
					employCollectionItem.setType(item.optString("type"));
					employCollectionItem.setTitle(item.optString("title"));
					employCollectionItem.setUrl(item.optString("url"));
					employCollectionItem.setAddTime(item.optString("addtime"));
					employCollectionItem.setBookMarkCount(data.optInt("bookmarkcount"));
					list.add(employCollectionItem);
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
	
	/**
	 * This is a non-static inner class, so instances can only be created through an enclosing
	 * AnalyzeJobData, as GetCollectionList does.
	 */
	public class EmployCollectionItem{
		private String id;
		private String type;
		private String title;
		private int bookMarkCount;
		private String url;
		private String addTime;
		public int getBookMarkCount() {
			return bookMarkCount;
		}
		public void setBookMarkCount(int bookMarkCount) {
			this.bookMarkCount = bookMarkCount;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getAddTime() {
			return addTime;
		}
		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}
	}

	/**
	 * Inner class holding the outcome of a bookmark request: the raw reply code and msg plus the
	 * item's bookmarked state, which is 0 when the reply's data omits it.
	 */
	public class ResultData{
		private int code;
		private String msg;
		private int bookMarked=0;
		
		public int getBookMarked() {
			return bookMarked;
		}

		public void setBookMarked(int bookMarked) {
			this.bookMarked = bookMarked;
		}

		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
