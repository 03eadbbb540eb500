/*
 * Talks to the calendar service by HTTP POST through NetUtils, and signs most requests with the
 * user id and token from UserInforData. The holiday and event lookups return the raw data string
 * when the reply's code is 1. The term lookup builds a TermsItem and also stores it through
 * TermsManager. The daily schedule lookup caches the whole reply through ConfigCache and reports
 * success. Every method returns null or false when the request or the parsing fails.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.TermsItem;
import com.lorrilix.client.database.TermsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleNetDate
{
	private Context mcontext;
	private NetUtils net;
	public UserInforData User;
	/**
	 * SimpleDateFormat is not thread-safe, so one ScheduleNetDate must not be used by several
	 * threads at once.
	 */
	private SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd");
	public ScheduleNetDate(Context context)
	{
		mcontext = context;
		net = new NetUtils();
		// GetSchoolEvent, GetSchoolCalender and GetTodaySchedule read the user id, token and
		// school id from this object.
		User=new UserInforData(mcontext);
		
	}
	//////////////////////////////////////
	// Function：查询节假日表
	// Input：year
	// return：date string
	///////////////////////////////////////
	public String GetHolidayInfo(int year)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetHolidayInfo"));
		params.add(new BasicNameValuePair("year", String.valueOf(year)));

		String result = net.httpPostUtil(mcontext,
				"http://api.campus-app.example/Calendar.ashx?", params);
		String data = null;
		if (result != null)
		{
			try
			{
				JSONObject oj = new JSONObject(result);
				// A missing code defaults to 0, which counts as failure, and data then stays null;
				// a code of 1 with no data key gives an empty string.
				int code = oj.optInt("code", 0);
				if (code == 1)
				{

					data = oj.optString("data", "");
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return data;
	}
	//////////////////////////
	//Function：查询学校事件
	//Input：schoolcalendarid
	//return：event data string
	/////////////////////////
	public String GetSchoolEvent(String schoolcalendarid)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetSchoolEvent"));
		params.add(new BasicNameValuePair("schoolcalendarid", schoolcalendarid));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		
		String result = net.httpPostUtil(mcontext,
				"http://api.campus-app.example/Calendar.ashx?", params);
		String data = null;
		if (result != null)
		{
			try
			{
				JSONObject oj = new JSONObject(result);
				int code = oj.optInt("code", 0);
				if (code == 1)
				{

					data = oj.optString("data", "");
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{			e.printStackTrace();
			}
		}

		return data;
	}
	//////////////////////
	//Function:查询日历
	//Input:date：查询日期
	//return：学期信息，失败返回null
	/////////////////////////
	public TermsItem GetSchoolCalender(Date date)
	{
		TermsItem item=null;
	    ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		   params.add(new BasicNameValuePair("Action", "GetSchoolCalender"));
		   params.add(new BasicNameValuePair("date", mDateFormat.format(date)));
		   params.add(new BasicNameValuePair("userid", User.getUserID()));
		   params.add(new BasicNameValuePair("token", User.getUsertoken()));
		   params.add(new BasicNameValuePair("universityid", User.getSchoolID()));
		   String result = net.httpPostUtil(mcontext, "http://api.campus-app.example/Calendar.ashx?", params);
		   if (result!= null)
		   {
			   try
			   {
				   JSONObject oj=new JSONObject(result);
				   String msg =oj.optString("msg");
				   // This endpoint signals success with msg "ok" instead of a code; any other msg
				   // returns null without touching the database.
				   if(msg.equals("ok"))
				   {
					    item=new TermsItem();
					   JSONObject Data=oj.getJSONObject("data");
					   String startString=Data.optString("startdate","");
					   String endString=Data.optString("enddate","");
					   String prend=Data.optString("prend","");
					   String nextstart=Data.optString("enddate","");
					  
					   // The term id, dates and name are set only when both dates are present;
					   // otherwise an item without them is still saved and returned.
					   if(!(startString.equals(""))&&!(endString.equals("")))
					   {
						  
						   // getString throws when id is absent, and the catch then returns null.
						   item.setTermID(Data.getString("id"));
						   item.setStartTime(new Date(mDateFormat.parse(startString).getTime()));
						   // 86400*1000 = 86,400,000 ms, which is one day and fits in an int; the
						   // end is pushed to the start of the following day so the whole last day
						   // counts.
						   item.setEndTime(new Date(mDateFormat.parse(endString).getTime()+86400*1000));//加上一天
						   item.setTermName( Data.optString("name", ""));
					   }
					   if(!("".equals(prend)))
					   {
						   item.setLastTime(new Date(mDateFormat.parse(prend).getTime()+86400*1000));
					   }
					   if(!("".equals(nextstart)))
					   {
							item.setNextTime(new Date(mDateFormat.parse(endString).getTime()));
					   }
					   TermsManager mTermsManager= new TermsManager(mcontext);
					   // The save happens inside the try, so a database error also turns the
					   // result into null.
					   mTermsManager.createTerms(item);//插入一个学期
				   }
			   } catch (JSONException e)
			   {
				   e.printStackTrace();
				   item=null;
			   } catch (Exception e) 
			   {
				   e.printStackTrace();
				   item=null;
			   }
		   }
	 return item;
	}
	
	//////////////////////
	//Function：获取用户当天所有事件
	//Input：date
	//return boolean
	//////////////////////////////////////
	public boolean GetTodaySchedule(String date)
	{   
		boolean yes=false;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetTodaySchedule"));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("date", date));

		String result = net.httpPostUtil(mcontext,
				"http://api.campus-app.example/Calendar.ashx?", params);

		if (result != null)
		{
			try
			{
				// The Chinese labels in the reply text are replaced with localized strings before
				// parsing, so the cached JSON holds the app's own wording.
				result = result.replace("新闻", mcontext.getString(R.string.calendar_news));
				result = result.replace("通知", mcontext.getString(R.string.information_notice));
				JSONObject oj = new JSONObject(result);
				int code = oj.optInt("code", 0);
				if (code == 1)
				{
					ConfigCache cache = new ConfigCache(mcontext);// cache day data
					// The cache key is the request address plus the date, so each day is stored
					// separately and a later call for the same date overwrites it.
					cache.saveJsonInfoToFile("http://api.campus-app.example/Calendar.ashx??if=GetTodaySchedule"
							+ date, result);
					yes=true;
				}else
				{
					yes=false;
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				yes=false;
			} catch (Exception e)
			{
				e.printStackTrace();
				yes=false;
			}
		
			
		}

		return yes;
	}
}
