/*
 * Builds form-encoded POST requests for study-room queries and preference votes, sends them
 * through NetUtils.httpPostUtil, and turns the JSON replies into StudyRoomData,
 * StudyRoomFreeTimeItem and StudyRoomInfo objects. Every request carries the user ID and token
 * read from the UserInforData held in User, and the list queries also send the term ID from a
 * fresh TermsDate. Each method treats a reply code of "1" as success. On any other code, the first
 * two list methods and SetRoomPreference copy the reply's msg into a static field on
 * StudyRoomListActivity or StudyRoomListAdapter, while GetRecommendRoomList only returns null.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.querystudyroom.StudyRoomData;
import com.lorrilix.querystudyroom.StudyRoomFreeTimeItem;
import com.lorrilix.querystudyroom.StudyRoomInfo;
import com.lorrilix.querystudyroom.StudyRoomListActivity;
import com.lorrilix.querystudyroom.StudyRoomListAdapter;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeStudyRoomData {

	/**
	 * Context handed to NetUtils for every request and to each TermsDate built per query.
	 */
	private Context mcontext;
	/**
	 * Built once in the constructor; its school ID, user ID and token are read again on every
	 * call, so the values sent are those current at call time.
	 */
	public UserInforData User;

	public AnalyzeStudyRoomData(Context mContext) {
		mcontext = mContext;
		User = new UserInforData(mContext);
	}

	/**
	 * Queries rooms free in the given teaching week, weekday and session, filtered by keyWord sent
	 * as name. Returns a list, possibly empty, when the code is "1", or null when the code differs
	 * or any step of parsing throws.
	 */
	public ArrayList<StudyRoomData> GetStudyRoomList(int Week, int weekDay,
			int Session, String keyWord, int Page) {
		// Stays null unless the success branch completes, so null means failure and an empty list
		// means no matching rooms.
		ArrayList<StudyRoomData> list = null;
		TermsDate mTermsDate = new TermsDate(mcontext);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("if", "GetStudyRoom"));
		params.add(new BasicNameValuePair("schoolid", User.getSchoolID()));
		params.add(new BasicNameValuePair("calendarid", mTermsDate.getID()));
		params.add(new BasicNameValuePair("teachingweek", String
				.valueOf(Week)));
		params.add(new BasicNameValuePair("dayofweek", String.valueOf(weekDay)));
		params.add(new BasicNameValuePair("timeofday", String.valueOf(Session)));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
        params.add(new BasicNameValuePair("name", keyWord));
		params.add(new BasicNameValuePair("page", String.valueOf(1)));
		String HttpResult = NetUtils.httpPostUtil(mcontext,
				"https://if.campus.example/?", params);

		try {
			JSONObject oj = new JSONObject(HttpResult);
			String CodeString = oj.optString("code");
			// A reply without a code also falls to the else branch, since optString then yields no
			// "1".
			if (CodeString.equals("1")) {
				// If data is absent, Data is null and the next line throws; the generic catch then
				// makes the result null.
				JSONObject Data = oj.optJSONObject("data");
				JSONArray ClassListJson = Data.optJSONArray("list_studyroom");
				list = new ArrayList<StudyRoomData>();
				if (ClassListJson != null) {
					int ClassSize = ClassListJson.length();
					for (int i = 0; i < ClassSize; i++) {
						StudyRoomData studyRoomData = new StudyRoomData();
						JSONObject ClassData = ClassListJson.optJSONObject(i);
						// When the count keys are missing, the setters receive fixed label text
						// instead of a number, which is why counts are read as strings; the ismy
						// flags default to 0.
						studyRoomData.setCollectNumber(ClassData.optString(
								"collectnumber", "收藏"));
						studyRoomData.setStepNumber(ClassData.optString(
								"stepnumber", "踩"));
						studyRoomData.setStudyId(ClassData.optInt(
								"studyroomid", 0));
						studyRoomData.setPraiseNumber(ClassData.optString(
								"praisenumber", "赞"));
						studyRoomData
								.setCollect(ClassData.optInt("ismycollect", 0));
						studyRoomData.setPraise(ClassData.optInt("ismypraise",
								0));
						studyRoomData.setStep(ClassData.optInt("ismystep", 0));
						studyRoomData.setName(ClassData.optString(
								"studyroomname", ""));

						// Each room gets its own free-time list, left empty when list_freetime is
						// missing, so setFreeTime is never passed null.
						JSONArray ClassTimeListJson = ClassData
								.optJSONArray("list_freetime");
						ArrayList<StudyRoomFreeTimeItem> FreeTimeList = new ArrayList<StudyRoomFreeTimeItem>();
						if (ClassTimeListJson != null) {
							int ClassTimeSize = ClassTimeListJson.length();
							for (int j = 0; j < ClassTimeSize; j++) {
								StudyRoomFreeTimeItem classtime = new StudyRoomFreeTimeItem();
								// A non-object element makes optJSONObject return null, the
								// following optInt throws, and the whole result becomes null.
								JSONObject classtimeJson = ClassTimeListJson
										.optJSONObject(j);
								classtime.setStartnum(classtimeJson.optInt(
										"startnum", 0));
								classtime.setEndnum(classtimeJson.optInt(
										"endnum", 0));
								classtime.setDayofweek(classtimeJson.optInt(
										"dayofweek", 0));
								FreeTimeList.add(classtime);
							}
						}						
						studyRoomData.setFreeTime(FreeTimeList);
						list.add(studyRoomData);
					}
				}
			} else {
				// Stores the server message in a static field that persists across calls until
				// another failure overwrites it.
				StudyRoomListActivity.StudyRoomResult = oj.optString("msg");
				list = null;
			}
		} catch (JSONException e) {
			list = null;
			e.printStackTrace();
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sends one vote for room StudyRoomId, with Goodness as v and Type as tp, and returns true
	 * only when the reply code is "1". On another code, msg goes to StudyRoomListAdapter's static
	 * field. On a parse failure it returns false without storing any message.
	 */
	public boolean SetRoomPreference(int Goodness, String Type, int StudyRoomId) {
		boolean code = false;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("if", "SetRoomPreference"));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("v", String.valueOf(Goodness)));
		params.add(new BasicNameValuePair("sr", String.valueOf(StudyRoomId)));
		params.add(new BasicNameValuePair("tp", Type));

		String HttpResult = NetUtils.httpPostUtil(mcontext,
				"https://if.campus.example/?", params);

		try {
			JSONObject oj = new JSONObject(HttpResult);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				code = true;
			} else {
				StudyRoomListAdapter.StudyRoomAdapterResult = oj
						.optString("msg");
			}
		} catch (JSONException e) {
			code = false;
			e.printStackTrace();
		} catch (Exception e) {
			code = false;
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Parses the reply the same way as GetStudyRoomList but fetches the user's collected rooms for
	 * one week. It reads them from studyroomlist instead of list_studyroom and sends no school ID,
	 * day, session or keyword.
	 */
	public ArrayList<StudyRoomData> GetCollectList(int Week) {
		ArrayList<StudyRoomData> list = null;
		TermsDate mTermsDate = new TermsDate(mcontext);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("if", "GetStudyRoomCollected"));
		params.add(new BasicNameValuePair("calendarid", mTermsDate.getID()));
		params.add(new BasicNameValuePair("teachingweek", String
				.valueOf(Week)));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
		String HttpResult = NetUtils.httpPostUtil(mcontext,
				"https://if.campus.example/?", params);

		try {
			JSONObject oj = new JSONObject(HttpResult);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				JSONObject Data = oj.optJSONObject("data");
				JSONArray ClassListJson = Data.optJSONArray("studyroomlist");
				list = new ArrayList<StudyRoomData>();
				if (ClassListJson != null) {
					int ClassSize = ClassListJson.length();
					for (int i = 0; i < ClassSize; i++) {
						StudyRoomData studyRoomData = new StudyRoomData();
						JSONObject ClassData = ClassListJson.optJSONObject(i);
						studyRoomData.setCollectNumber(ClassData.optString(
								"collectnumber", "收藏"));
						studyRoomData.setStepNumber(ClassData.optString(
								"stepnumber", "踩"));
						studyRoomData.setStudyId(ClassData.optInt(
								"studyroomid", 0));
						studyRoomData.setPraiseNumber(ClassData.optString(
								"praisenumber", "赞"));
						studyRoomData
								.setCollect(ClassData.optInt("ismycollect", 0));
						studyRoomData.setPraise(ClassData.optInt("ismypraise",
								0));
						studyRoomData.setStep(ClassData.optInt("ismystep", 0));
						studyRoomData.setName(ClassData.optString(
								"studyroomname", ""));
						
						JSONArray ClassTimeListJson = ClassData
								.optJSONArray("list_freetime");
						ArrayList<StudyRoomFreeTimeItem> FreeTimeList = new ArrayList<StudyRoomFreeTimeItem>();
						if (ClassTimeListJson != null) {
							int ClassTimeSize = ClassTimeListJson.length();
							for (int j = 0; j < ClassTimeSize; j++) {
								StudyRoomFreeTimeItem classtime = new StudyRoomFreeTimeItem();
								JSONObject classtimeJson = ClassTimeListJson
										.optJSONObject(j);
								classtime.setStartnum(classtimeJson.optInt(
										"startnum", 0));
								classtime.setEndnum(classtimeJson.optInt(
										"endnum", 0));
								classtime.setDayofweek(classtimeJson.optInt(
										"dayofweek", 0));
								FreeTimeList.add(classtime);
							}
						}						
						studyRoomData.setFreeTime(FreeTimeList);
						list.add(studyRoomData);
					}
				}
			} else {
				// Shares the activity's static result field with GetStudyRoomList, so the latest
				// failure from either method replaces the other's message.
				StudyRoomListActivity.StudyRoomResult = oj.optString("msg");
				list = null;
			}
		} catch (JSONException e) {
			list = null;
			e.printStackTrace();
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Sends -1 for dayofweek and timeofday and 3 for top, then flattens the nested reply into one
	 * StudyRoomInfo per day and session pair, each holding up to three room names with their
	 * collect flags.
	 */
	public ArrayList<StudyRoomInfo> GetRecommendRoomList(int Week) {
		// Starts as an empty list, unlike the other queries, so a successful reply without
		// list_dayofweek returns an empty list; failure codes and exceptions return null and store
		// no message.
		ArrayList<StudyRoomInfo> StudyList = new ArrayList<StudyRoomInfo>();
		TermsDate mTermsDate = new TermsDate(mcontext);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("if", "GetStudyRoomRecommend"));
		params.add(new BasicNameValuePair("schoolid", User.getSchoolID()));
		params.add(new BasicNameValuePair("dayofweek", "-1"));
		params.add(new BasicNameValuePair("calendarid", mTermsDate.getID()));
		params.add(new BasicNameValuePair("teachingweek", String.valueOf(Week)));
		params.add(new BasicNameValuePair("timeofday", "-1"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
		params.add(new BasicNameValuePair("top", "3"));

		String HttpResult = NetUtils.httpPostUtil(mcontext,
				"https://if.campus.example/?", params);
		try {
			JSONObject oj = new JSONObject(HttpResult);
			String CodeString = oj.optString("code");
			if (CodeString.equals("1")) {
				JSONObject Data = oj.optJSONObject("data");
				JSONArray list_dayofweek = Data.optJSONArray("list_dayofweek");
				if (list_dayofweek != null) {
					int ClassSize = list_dayofweek.length();
					for (int j = 0; j < ClassSize; j++) {
						// A null day entry makes the next dereference throw, which empties nothing
						// but turns the whole result into null.
						JSONObject RomData = list_dayofweek.optJSONObject(j);
						JSONArray list_timeofday = RomData
								.optJSONArray("list_timeofday");
						// list_timeofday is used without a null check, so a day entry lacking it
						// throws and the whole result becomes null.
						for (int i = 0; i < list_timeofday.length(); i++) {
							JSONObject litItem = list_timeofday
									.optJSONObject(i);

							StudyRoomInfo RoomItem = new StudyRoomInfo();
							
							// Each entry spans a single session starting at timeofday; for example
							// dayofweek 3 with timeofday 2 becomes weekday 3, from-class 2, length
							// 1.
							RoomItem.setClassNumLen(1);
							RoomItem.setWeekday(RomData
									.optInt("dayofweek"));
							RoomItem.setFromClassNum(litItem
									.optInt("timeofday"));
							JSONArray roomListJson = litItem
									.optJSONArray("list_studyroom");
							// optJSONObject returns null past the end of the array, so a slot with
							// only two rooms leaves the third name and flag unset, and rooms after
							// index 2 are dropped. A missing list_studyroom throws here instead.
							if (roomListJson.optJSONObject(0) != null) {
								JSONObject RoomItemJson = roomListJson
										.optJSONObject(0);
								RoomItem.setStudyRoomName1(RoomItemJson
										.optString("studyroomname"));
								RoomItem.setIsmycollect1(RoomItemJson
										.optString("ismycollect"));
							}
							if (roomListJson.optJSONObject(1) != null) {
								JSONObject RoomItemJson = roomListJson
										.optJSONObject(1);
								RoomItem.setStudyRoomName2(RoomItemJson
										.optString("studyroomname"));
								RoomItem.setIsmycollect2(RoomItemJson
										.optString("ismycollect"));
							}
							if (roomListJson.optJSONObject(2) != null) {
								JSONObject RoomItemJson = roomListJson
										.optJSONObject(2);
								RoomItem.setStudyRoomName3(RoomItemJson
										.optString("studyroomname"));
								RoomItem.setIsmycollect3(RoomItemJson
										.optString("ismycollect"));
							}
							// Entries are appended in reply order, day by day and then session by
							// session, with no sorting.
							StudyList.add(RoomItem);
						}
					}
				}
			} else {
				StudyList = null;
			}
		} catch (JSONException e) {
			StudyList = null;
			e.printStackTrace();
		} catch (Exception e) {
			StudyList = null;
			e.printStackTrace();
		}
		return StudyList;
	}
}
