package com.lorrilix.client3_0.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SimpleUserInfoItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client3_0.data.CommonIdNameItem;
import com.lorrilix.client3_0.data.NoticeContentItem;
import com.lorrilix.client3_0.data.NoticeKindItem;
import com.lorrilix.client3_0.notice.NoticeListActivity;
import com.lorrilix.client3_0.notice.NoticeReaderFragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知（推送）界面解析类
 * Every call posts "if=<name>" with the user's token, roleid and roletype to the if host. The
 * reply's code and msg go into the result as they are (code 1 = success); null means the reply
 * could not be read at all. A failed notice or reader list also leaves its message in the
 * screen's static results, which its error dialog shows.
 */
public class AnalyzeNoticeData {
	private static final String IF_URL = "http://if.campusapp.example/?";
	private Context mcontext;
	public UserInforData User;

	public AnalyzeNoticeData(Context context) {
		this.mcontext = context;
		User = new UserInforData(context);
	}

	private ArrayList<NameValuePair> getBaseParams(String ifName) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", ifName));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		return params;
	}

	/**
	 * Reads code, msg and data of a reply. Throws when the reply is null or not JSON.
	 */
	private JSONObject readResult(String resultString, NetResultData netData) throws JSONException {
		JSONObject resultObject = new JSONObject(resultString);
		netData.setCode(resultObject.optInt("code"));
		netData.setMessage(resultObject.optString("msg"));
		netData.setDataString(resultObject.optString("data"));
		return resultObject;
	}

	/**
	 * One notice of list_push, or the data of GetPushFullInfo.
	 */
	private NoticeContentItem readNotice(JSONObject noticeObject) {
		NoticeContentItem item = new NoticeContentItem();
		item.setId(noticeObject.optString("id"));
		item.setTitle(noticeObject.optString("title"));
		item.setContent(noticeObject.optString("content"));
		item.setTime(noticeObject.optString("time"));
		item.setSubtype(noticeObject.optInt("subtype"));
		item.setOutorin(noticeObject.optInt("outorin"));
		item.setFrom(noticeObject.optString("from"));
		item.setReadnum(noticeObject.optInt("readnum"));
		item.setAll(noticeObject.optInt("all"));
		item.setConfirmornot(noticeObject.optInt("confirmornot"));
		item.setUrl(noticeObject.optString("url"));
		item.setKindId(noticeObject.optString("kindid"));
		item.setKindText(noticeObject.optString("kindtext"));
		item.setUnReadNum(item.getAll() - item.getReadnum());
		return item;
	}

	/**
	 * An array of {"id","name"} objects as CommonIdNameItem (an empty list when absent).
	 */
	private ArrayList<CommonIdNameItem> readIdNameList(JSONArray jsonList) {
		ArrayList<CommonIdNameItem> list = new ArrayList<CommonIdNameItem>();
		if (jsonList == null)
			return list;
		Gson gson = new Gson();
		for (int i = 0; i < jsonList.length(); i++) {
			list.add(gson.fromJson(jsonList.optJSONObject(i).toString(), CommonIdNameItem.class));
		}
		return list;
	}

	private NetResultData GetPushList(String listType, String keyword, String topn,
			String lastPushId, String outOrIn, String lastItemTime) {
		NetResultData netData = new NetResultData();
		ArrayList<NameValuePair> params = getBaseParams("GetPushList");
		params.add(new BasicNameValuePair("listtype", listType));
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("topn", topn));
		params.add(new BasicNameValuePair("lastpushid", lastPushId));
		params.add(new BasicNameValuePair("outorin", outOrIn));
		params.add(new BasicNameValuePair("time", lastItemTime));
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			JSONObject resultObject = readResult(resultString, netData);
			if (netData.getCode() == 1) {
				JSONArray noticeJsonList = resultObject.optJSONObject("data").optJSONArray("list_push");
				ArrayList<NoticeContentItem> noticeList = new ArrayList<NoticeContentItem>();
				for (int i = 0; i < noticeJsonList.length(); i++) {
					noticeList.add(readNotice(noticeJsonList.getJSONObject(i)));
				}
				netData.setDataObject(noticeList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		} catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}

	/**
	 * 获取收到的通知列表
	 * @param listType      分类（"0" 全部）
	 * @param keyword       关键字
	 * @param topn          请求笔数
	 * @param lastPushId    本地最后一条通知的id（null 为第一页）
	 * @param outOrIn       "1" 收到的通知
	 * @param lastItemTime  本地最后一条通知的时间
	 */
	public NetResultData GetNoticeList(String listType, String keyword, String topn,
			String lastPushId, String outOrIn, String lastItemTime) {
		NetResultData netData = GetPushList(listType, keyword, topn, lastPushId, outOrIn, lastItemTime);
		if (netData != null && netData.getCode() != 1) {
			NoticeListActivity.results = netData.getMessage();
		}
		return netData;
	}

	/**
	 * 获取我发送的通知列表
	 * @param kindid        分类id（"0" 全部，"-1" 文字通知，"-2" 按关键字搜索）
	 * @param keyWord       关键字
	 * @param topn          请求笔数
	 * @param lastnoticeid  本地最后一条通知的id（"0" 为第一页）
	 */
	public NetResultData GetManageNoticeList(String kindid, String keyWord, String topn,
			String lastnoticeid) {
		return GetPushList(kindid, keyWord, topn, lastnoticeid, "2", "");
	}

	/**
	 * 获取通知分类列表
	 */
	public NetResultData GetNoticeKind() {
		NetResultData netData = new NetResultData();
		ArrayList<NameValuePair> params = getBaseParams("GetPushKinds");
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			JSONObject resultObject = readResult(resultString, netData);
			if (netData.getCode() == 1) {
				JSONArray kindJsonList = resultObject.optJSONObject("data").optJSONArray("list_kind");
				ArrayList<NoticeKindItem> kindList = new ArrayList<NoticeKindItem>();
				for (int i = 0; i < kindJsonList.length(); i++) {
					JSONObject kindObject = kindJsonList.getJSONObject(i);
					NoticeKindItem item = new NoticeKindItem();
					item.setKindId(kindObject.optString("kindid"));
					item.setKindName(kindObject.optString("kindname"));
					item.setCreatorId(kindObject.optString("creatorid"));
					kindList.add(item);
				}
				netData.setDataObject(kindList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		} catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}

	/**
	 * Posts one change of the kinds; on success answers the refreshed kind list (GetNoticeKind),
	 * otherwise the change's own result.
	 */
	private NetResultData ChangeNoticeKind(ArrayList<NameValuePair> params) {
		NetResultData netData = new NetResultData();
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			readResult(resultString, netData);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (netData.getCode() == 1) {
			return GetNoticeKind();
		}
		return netData;
	}

	/**
	 * 添加通知分类
	 * @param kindName  分类名称
	 */
	public NetResultData AddNoticeType(String kindName) {
		ArrayList<NameValuePair> params = getBaseParams("AddPushKinds");
		params.add(new BasicNameValuePair("kindname", kindName));
		return ChangeNoticeKind(params);
	}

	/**
	 * 修改通知分类名称
	 * @param kindId    分类id
	 * @param kindName  新的分类名称
	 */
	public NetResultData EditNoticeType(String kindId, String kindName) {
		ArrayList<NameValuePair> params = getBaseParams("ChangePushKinds");
		params.add(new BasicNameValuePair("kindid", kindId));
		params.add(new BasicNameValuePair("kindname", kindName));
		return ChangeNoticeKind(params);
	}

	/**
	 * 删除通知分类
	 * @param kindId  分类id
	 */
	public NetResultData RemoveNoticeType(String kindId) {
		ArrayList<NameValuePair> params = getBaseParams("RemovePushKinds");
		params.add(new BasicNameValuePair("kindid", kindId));
		return ChangeNoticeKind(params);
	}

	/**
	 * 获取通信组列表
	 */
	public NetResultData GetCommunicationGroup() {
		NetResultData netData = new NetResultData();
		ArrayList<NameValuePair> params = getBaseParams("GetPushGroups");
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			JSONObject resultObject = readResult(resultString, netData);
			if (netData.getCode() == 1) {
				netData.setDataObject(readIdNameList(resultObject.optJSONObject("data")
						.optJSONArray("list_group")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		} catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}

	/**
	 * 发送通知
	 * @param userIds     接收人id（逗号分隔）
	 * @param groupIds    通信组id（逗号分隔）
	 * @param orgIds      组织id（逗号分隔）
	 * @param type        "0" 文字通知，"1" 图文通知
	 * @param needReply   是否需要回复
	 * @param needSms     "1" 同时发送短信
	 * @param kindId      分类id
	 * @param title       标题
	 * @param content     内容（图文通知为HTML）
	 */
	public NetResultData SendPush(String userIds, String groupIds, String orgIds, String type,
			String needReply, String needSms, String kindId, String title, String content) {
		NetResultData netData = new NetResultData();
		ArrayList<NameValuePair> params = getBaseParams("SendPush");
		params.add(new BasicNameValuePair("userids", userIds));
		params.add(new BasicNameValuePair("groupids", groupIds));
		params.add(new BasicNameValuePair("orgids", orgIds));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("needreply", needReply));
		params.add(new BasicNameValuePair("needsms", needSms));
		params.add(new BasicNameValuePair("kindid", kindId));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			readResult(resultString, netData);
		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		} catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}

	/**
	 * 判断短信余额是否足够
	 * On success msg is the SMS service flag ("0" not activated, "1" activated) and the data
	 * object is the Integer data (1 = enough).
	 */
	public NetResultData GetSMSLimitEnough(String userIds, String groupIds, String orgIds) {
		NetResultData netData = new NetResultData();
		ArrayList<NameValuePair> params = getBaseParams("SmsLimitEnough");
		params.add(new BasicNameValuePair("userids", userIds));
		params.add(new BasicNameValuePair("groupids", groupIds));
		params.add(new BasicNameValuePair("orgids", orgIds));
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			JSONObject resultObject = readResult(resultString, netData);
			if (netData.getCode() == 1) {
				netData.setDataObject(Integer.valueOf(resultObject.optInt("data")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		} catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}

	/**
	 * 申请短信服务
	 * @param type    "1" 开通短信服务，"2" 申请短信条数
	 * @param number  申请的短信条数
	 */
	public NetResultData ApplySMS(String type, String number) {
		NetResultData netData = new NetResultData();
		ArrayList<NameValuePair> params = getBaseParams("ApplySMS");
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("number", number));
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			readResult(resultString, netData);
		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		} catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}

	/**
	 * 获取通知详细信息
	 * @param pushId  通知id
	 */
	public NetResultData GetNoticeDetail(String pushId) {
		NetResultData netData = new NetResultData();
		ArrayList<NameValuePair> params = getBaseParams("GetPushFullInfo");
		params.add(new BasicNameValuePair("pushid", pushId));
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			JSONObject resultObject = readResult(resultString, netData);
			if (netData.getCode() == 1) {
				JSONObject dataObject = resultObject.optJSONObject("data");
				NoticeContentItem item = readNotice(dataObject);
				item.setIsCollection(dataObject.optInt("iscollection"));
				item.setOrgList(readIdNameList(dataObject.optJSONArray("list_org")));
				netData.setDataObject(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		} catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}

	private NetResultData GetPushUserList(String ifName, String pushId, String topn,
			String lastUserId) {
		NetResultData netData = new NetResultData();
		ArrayList<NameValuePair> params = getBaseParams(ifName);
		params.add(new BasicNameValuePair("pushid", pushId));
		params.add(new BasicNameValuePair("topn", topn));
		params.add(new BasicNameValuePair("lastuserid", lastUserId));
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			JSONObject resultObject = readResult(resultString, netData);
			if (netData.getCode() != 1) {
				NoticeReaderFragment.results = netData.getMessage();
			} else {
				JSONArray userJsonList = resultObject.optJSONObject("data").optJSONArray("list_user");
				ArrayList<SimpleUserInfoItem> userList = new ArrayList<SimpleUserInfoItem>();
				for (int i = 0; i < userJsonList.length(); i++) {
					JSONObject userObject = userJsonList.getJSONObject(i);
					SimpleUserInfoItem item = new SimpleUserInfoItem();
					item.setUserId(userObject.optString("userid"));
					item.setRealname(userObject.optString("realname"));
					item.setFacepath(userObject.optString("face"));
					item.setExtraInt(userObject.optInt("status"));
					userList.add(item);
				}
				netData.setDataObject(userList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		} catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}

	/**
	 * 获取通知未读人员列表
	 * @param pushId      通知id
	 * @param topn        请求笔数
	 * @param lastUserId  本地最后一个人员的id
	 */
	public NetResultData GetNoticeUnreadUserList(String pushId, String topn, String lastUserId) {
		return GetPushUserList("GetPushUnRead", pushId, topn, lastUserId);
	}

	/**
	 * 获取通知已读人员列表
	 * @param pushId      通知id
	 * @param topn        请求笔数
	 * @param lastUserId  本地最后一个人员的id
	 */
	public NetResultData GetNoticeReadUserList(String pushId, String topn, String lastUserId) {
		return GetPushUserList("GetPushRead", pushId, topn, lastUserId);
	}

	/**
	 * 重新推送通知（推给未读的人员）
	 * @param pushId  通知id
	 */
	public NetResultData ReSendPush(String pushId) {
		NetResultData netData = new NetResultData();
		ArrayList<NameValuePair> params = getBaseParams("ReSendPush");
		params.add(new BasicNameValuePair("pushid", pushId));
		String resultString = NetUtils.httpPostUtil(mcontext, IF_URL, params);
		try {
			readResult(resultString, netData);
		} catch (JSONException e) {
			e.printStackTrace();
			netData = null;
		} catch (Exception e) {
			e.printStackTrace();
			netData = null;
		}
		return netData;
	}
}
