package com.lorrilix.client.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.lorrilix.client.R;
import com.lorrilix.client.data.CalendarInfoListItem;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.data.VoteDetails;
import com.lorrilix.client.data.VoteListItem;
import com.lorrilix.client.database.InformationItem;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeNetData {
	private Context mcontext;
	public UserInforData User;

	// 修改自己的个人信息
	public String UpdateMyInfo(String newd) {
		String resultstring = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "UpdateMyInfo"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("reqData", newd));
		new MyUrl();
		String Url = "http://api.circle-app.example/" + "University.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			JSONObject jo = new JSONObject(ResultData);
			if (!jo.optString("result").equals("ok")) {
				resultstring = jo.optString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	public String AddVote(String newd) {
		String resultstring = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "AddVote"));
		params.add(new BasicNameValuePair("reqData", newd));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			new JSONObject(ResultData);
			// the raw reply is returned once it parses as JSON
			resultstring = ResultData;
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	public String UpdateVoteState(String state) {
		String resultstring = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "UpdateVoteState"));
		params.add(new BasicNameValuePair("reqData", state));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			JSONObject jo = new JSONObject(ResultData);
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	public String DeleteVote(String ID) {
		String resultstring = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "DeleteVote"));
		params.add(new BasicNameValuePair("viid", ID));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			JSONObject jo = new JSONObject(ResultData);
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 获取投票列表
	public List<VoteListItem> GetVoteListByPage(String page, String pagesize,
			String status) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetVoteListByPage"));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("pagesize", pagesize));
		params.add(new BasicNameValuePair("state", status));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		List<VoteListItem> VoteListItemList = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			VoteListItemList = new ArrayList<VoteListItem>();
			if (jo.optString("result").equals("ok")) {
				JSONArray ja = jo.getJSONArray("votelist");
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject vjo = ja.getJSONObject(i);
					VoteListItem v = new VoteListItem();
					v.setViname(vjo.optString("viname", ""));
					v.setViid(vjo.optString("viid", ""));
					v.setNickname(vjo.optString("nickname", ""));
					v.setVitime(vjo.optString("vitime", ""));
					v.setViimage(vjo.optString("img", ""));
					if (vjo.optString("state", "").equals("1")) {
						v.setState(true);
					} else {
						v.setState(false);
					}
					VoteListItemList.add(v);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			VoteListItemList = null;
		} catch (Exception e) {
			e.printStackTrace();
			VoteListItemList = null;
		}
		return VoteListItemList;
	}

	// 投票详细内容
	public VoteDetails GetVoteInfo(String viid) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetVoteInfo"));
		params.add(new BasicNameValuePair("viid", viid));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		VoteDetails vd = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			if (jo.optString("result").equals("ok")) {
				vd = new VoteDetails();
				vd.setViid(jo.optString("viid", ""));
				vd.setViname(jo.optString("viname", ""));
				vd.setNickname(jo.optString("nickname", ""));
				vd.setTime(jo.optString("vitime", ""));
				vd.setStarttime(jo.optString("start", ""));
				vd.setEndtime(jo.optString("end", ""));
				vd.setVimax(jo.optInt("vimax", 0));
				vd.setVimin(jo.optInt("vimin", 0));
				vd.setViupdate(jo.optInt("viupdate", 0));
				vd.setDes(jo.optString("des", ""));
				vd.setState(jo.optString("state", ""));
				vd.setResult(jo.optString("res", ""));
				// 新建vote数组
				JSONArray ja = jo.getJSONArray("vititle");

				List<VoteDetails.VoteChoices> VoteChoicesArray = new ArrayList<VoteDetails.VoteChoices>();
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject vjo = ja.getJSONObject(i);
					VoteDetails.VoteChoices v = new VoteDetails.VoteChoices();
					v.setVtid(vjo.optString("vtid", ""));
					v.setVtname(vjo.optString("vtname", ""));
					v.setUrl(vjo.optString("url", ""));
					VoteChoicesArray.add(v);
				}
				vd.setVoteChoicesArray(VoteChoicesArray);
			} else {
				vd = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			vd = null;
		} catch (Exception e) {
			e.printStackTrace();
			vd = null;
		}
		return vd;
	}

	// 投票提交
	public String Vote(String vtid) {
		String resultstring = null;
		// 组装PARAMS
		final TelephonyManager tm = (TelephonyManager) mcontext
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(mcontext
						.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "Vote"));
		params.add(new BasicNameValuePair("vtid", vtid));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("DeviceNo", uniqueId));

		new MyUrl();
		String Url = "http://api.circle-app.example/" + "Vote.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		try {
			JSONObject jo = new JSONObject(ResultData);
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 获取新闻
	public List<InformationItem> GetPushNews(String newsid, String topn) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetPushNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", newsid));
		params.add(new BasicNameValuePair("topn", topn));
		new MyUrl();
		String Url = "http://circle-app.example/admin/api/News.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		List<InformationItem> List = null;
		try {
			JSONObject jsonObject = new JSONObject(ResultData);
			List = new ArrayList<InformationItem>();
			if (jsonObject.optString("ErrCode").equals("200")) {
				JSONArray ja = jsonObject.optJSONArray("NewsList");
				int lenth = ja.length();
				for (int i = 0; i < lenth; i++) {
					InformationItem infor = new InformationItem();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					JSONObject o = ja.getJSONObject(i);
					Date date = new Date();
					try {
						date = sdf.parse(o.optString("Date", ""));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					infor.setTime(date);
					infor.setTitle(o.optString("Title", ""));
					infor.setImage(o.optString("Pic", ""));
					infor.setBody(o.optString("Link", ""));
					infor.setApp(3);
					List.add(infor);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			List = null;
		} catch (Exception e) {
			e.printStackTrace();
			List = null;
		}
		return List;
	}

	// 节假日提醒
	public String GetHolidayInfo(String start, String end) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetHolidayInfo"));
		params.add(new BasicNameValuePair("start", start));
		params.add(new BasicNameValuePair("end", end));
		new MyUrl();
		String Url = "http://api.circle-app.example/Calendar.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		String resultstring = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 获取校历
	public String GetSchoolCalender(Date date) {
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd");
		String startString = null;
		String endString = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetSchoolCalender"));
		params.add(new BasicNameValuePair("date", mDateFormat.format(date)));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("uoid", "1"));
		new MyUrl();
		String Url = "http://api.circle-app.example/Calendar.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		String resultstring = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			if (jo.optString("result", "").equals("ok")) {
				TermsDate engTermsDate = new TermsDate(mcontext);
				startString = jo.optString("start", "");
				endString = jo.optString("end", "");
				if (!(startString.equals("") || endString.equals(""))) {
					engTermsDate.setName(jo.optString("csname", ""));
					engTermsDate.SaveSettingData();
				}
			}
			resultstring = jo.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 获取最新日程
	public List<CalendarInfoListItem> GetTodaySchedule(String date) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetTodaySchedule"));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		new MyUrl();
		String Url = "http://api.circle-app.example/Calendar.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		List<CalendarInfoListItem> list = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			list = new ArrayList<CalendarInfoListItem>();
			if (jo.optString("result", "").equals("ok")) {
				JSONArray tsja = jo.optJSONArray("tslist");
				int lenth = tsja.length();
				for (int i = 0; i < lenth; i++) {
					CalendarInfoListItem q = new CalendarInfoListItem();
					JSONObject tsjo = tsja.optJSONObject(i);
					q.setCount(tsjo.optInt("count", 0));
					q.setName(tsjo.optString("title", ""));
					q.setUrl(tsjo.optString("url", ""));
					JSONArray scja = tsjo.optJSONArray("news");
					if (scja != null) {
						int sclenth = scja.length();
						List<CalendarInfoListItem.ChildItem> ChildList = new ArrayList<CalendarInfoListItem.ChildItem>();
						for (int j = 0; j < sclenth; j++) {
							JSONObject scjo = scja.optJSONObject(j);
							CalendarInfoListItem.ChildItem childItem = new CalendarInfoListItem.ChildItem();
							childItem.setId(scjo.optString("id", ""));
							childItem.setChildUrl(scjo.optString("url", ""));
							childItem.setContent(scjo.optString("title", ""));
							childItem.setImage(scjo.optString("imgurl", ""));
							childItem.setIsCol(scjo.optString("IsCol", ""));
							ChildList.add(childItem);
						}
						q.setChildList(ChildList);
					}
					list.add(q);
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

	// 添加日程
	public String AddSchedule(String time, String address, String content) {
		LinkedHashMap<String, Object> Map = new LinkedHashMap<String, Object>();
		Map.put("name", content);
		Map.put("start", time);
		Map.put("place", address);
		Gson gson = new Gson();
		String state = gson.toJson(Map);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "AddCalendarSchedule"));
		params.add(new BasicNameValuePair("reqData", state));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		new MyUrl();
		String Url = "http://api.circle-app.example/Calendar.ashx?";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		String resultstring = null;
		try {
			JSONObject jo = new JSONObject(ResultData);
			if (jo.optString("result", "").equals("ok")) {
				resultstring = "添加成功";
			} else {
				resultstring = jo.optString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		} catch (Exception e) {
			e.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
		}
		return resultstring;
	}

	// 从服务器获取APP软件版本
	public int getversion() {
		int ver = 0;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetAppVersion"));
		new MyUrl();
		String Url = "http://api.circle-app.example/" + "University.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		if (ResultData != null) {
			try {
				JSONObject jo = new JSONObject(ResultData);
				if (jo.getString("result").equals("ok")) {
					ver = jo.getInt("ver");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ver;
	}

	// 创建圈子
	public String CreateCircle(String name, JSONArray arr) {
		String resultstring = null;
		JSONObject jo = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("User_ID", this.User.getUserID());
			reqData.put("token", this.User.getUsertoken());
			reqData.put("Circle_Name", name);
			reqData.put("MemberIDList", arr);
			jo.put("method", "createcircle");
			jo.put("data", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
			return resultstring;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", jo.toString()));
		String Url = "http://friends.circle-app.example/friendship/APIFriend.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		if (ResultData != null) {
			try {
				JSONObject joResult = new JSONObject(ResultData);
				if (joResult.getInt("Code") == 0) {
					resultstring = joResult.getString("Result");
				} else {
					resultstring = mcontext.getString(R.string.getdata_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			} catch (Exception e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			}
		} else {
			resultstring = mcontext.getString(R.string.getdata_error);
		}

		return resultstring;
	}

	// 添加圈子成员
	public String AddCircleMember(String name, JSONArray arr) {
		String resultstring = null;
		JSONObject jo = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("User_ID", this.User.getUserID());
			reqData.put("token", this.User.getUsertoken());
			reqData.put("Circle_ID", name);
			reqData.put("MemberIDList", arr);
			jo.put("method", "addcirclemember");
			jo.put("data", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
			return resultstring;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", jo.toString()));
		String Url = "http://friends.circle-app.example/friendship/APIFriend.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		if (ResultData != null) {
			try {
				JSONObject joResult = new JSONObject(ResultData);
				if (joResult.getInt("Code") == 0) {
					resultstring = joResult.getString("Result");
				} else {
					resultstring = mcontext.getString(R.string.getdata_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			} catch (Exception e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			}
		} else {
			resultstring = mcontext.getString(R.string.getdata_error);
		}

		return resultstring;
	}

	// 获得圈子资料
	public String getCircleInfo(String circleId) {
		String resultstring = null;
		JSONObject jo = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("User_ID", User.getUserID());
			reqData.put("token", User.getUsertoken());
			reqData.put("Circle_ID", circleId);
			jo.put("method", "getcircleinfor");
			jo.put("data", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
			resultstring = mcontext.getString(R.string.getdata_error);
			return resultstring;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reqData", jo.toString()));
		String Url = "http://friends.circle-app.example/friendship/APIFriend.ashx";
		String ResultData = NetUtils.httpPostUtil(mcontext, Url, params);
		if (ResultData != null) {
			try {
				JSONObject joResult = new JSONObject(ResultData);
				if (joResult.getInt("Code") == 0) {
					resultstring = joResult.getString("Result");
				} else {
					resultstring = mcontext.getString(R.string.getdata_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			} catch (Exception e) {
				e.printStackTrace();
				resultstring = mcontext.getString(R.string.getdata_error);
			}
		} else {
			resultstring = mcontext.getString(R.string.getdata_error);
		}

		return resultstring;
	}

}
