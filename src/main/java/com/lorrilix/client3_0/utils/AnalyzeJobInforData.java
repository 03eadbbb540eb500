/*
 * Fetches job-related lists from one HTTP endpoint and turns the JSON replies into item lists
 * wrapped in a NetResultData. Each public method builds a form parameter list whose "if" value
 * selects the server operation, adds the current user's token and paging values, posts it through
 * NetUtils.httpPostUtil, and parses the reply. All four methods write into the one NetResultData
 * held by the instance, so a result returned by one call is the same object that a later call
 * overwrites. A reply whose "msg" is exactly "ok" yields code 1 and the parsed list, any other
 * reply copies the server's code and message, and a parse or runtime failure returns null.
 */
package com.lorrilix.client3_0.utils;

import android.content.Context;

import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client3_0.data.JobInfoItem;
import com.lorrilix.client3_0.data.JobSkillItem;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeJobInforData
{

	/**
	 * Single result object reused by every call on this instance, so a caller still holding an
	 * earlier result sees its code, message and data replaced by the next request.
	 */
	private NetResultData netData = new NetResultData();
	/**
	 * Supplies the token sent with each request and is built from the same context in the
	 * constructor.
	 */
	public UserInforData User;
	private Context mcontext;

	public AnalyzeJobInforData(Context p_context)
	{
		// The context is kept because NetUtils.httpPostUtil receives it on every post.
		this.mcontext = p_context;
		User = new UserInforData(p_context);
	}

	/**
	 * @功能描述：校内招聘获取
	 */
	public NetResultData GetCollegeJobInformation(String p_keywords, String p_limit, int p_offset)
	{
		// Parameters are posted in this order: operation name, token, keywords, limit, then the
		// offset converted to text; limit is passed through as the caller gave it.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetCollegeJobInforList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("keywords", p_keywords));
		params.add(new BasicNameValuePair("limit", p_limit));
		params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		String url = "https://api.example/?";
		String responseStr = NetUtils.httpPostUtil(mcontext, url, params);
		// the shared result object is returned on success; failures return null without touching it
		NetResultData resultData = netData;
		JSONObject oj;
		try
		{
			oj = new JSONObject(responseStr);
			// The success test is an exact, case-sensitive match, and optString returns an empty
			// string when msg is missing, so a reply without msg takes the else branch.
			if (oj.optString("msg").equals("ok"))
			{
				// optJSONObject returns null if data is absent, and the next dereference then
				// throws a NullPointerException that the generic catch turns into a null result.
				JSONObject objData = oj.optJSONObject("data");
				JSONArray ObjDataArry = objData.optJSONArray("list_jobinfor");
				ArrayList<JobInfoItem> List = new ArrayList<JobInfoItem>();
            	// The reply groups jobs by date: each outer entry holds a publishdate and a
            	// date_jobinfor array, and the nested loops flatten them, so groups of 3 and 2
            	// jobs give a 5-item list in server order.
            	for(int i=0; i<ObjDataArry.length(); i++)
            	{
            		JSONObject JobInfor = ObjDataArry.optJSONObject(i);
            		JSONArray ArryList = JobInfor.optJSONArray("date_jobinfor");
            		for(int j=0; j<ArryList.length(); j++)
            		{
            			JSONObject JobInforItem = ArryList.optJSONObject(j);
            			JobInfoItem item = new JobInfoItem();
        				// Each item copies the publish date from its enclosing date group, not
        				// from the job entry; any missing key becomes an empty string through
        				// optString.
        				item.setPublishDate(JobInfor.optString("publishdate"));
        				item.setId(JobInforItem.optString("id"));
        				item.setTitle(JobInforItem.optString("title"));
        				item.setTag(JobInforItem.optString("tag"));
        				item.setPublishTime(JobInforItem.optString("publishtime"));
        				item.setPublisher(JobInforItem.optString("publisher"));
        				item.setJobUrl(JobInforItem.optString("joburl"));
        				item.setCompanyUrl(JobInforItem.optString("companyurl"));
	        			List.add(item);
            		}
            	}
            	// Code 1 marks success for callers; the server's own code is copied only on the
            	// failure path.
            	netData.setCode(1);
            	netData.setDataObject(List);
			}
			else
			{
				// optInt yields 0 when the reply has no code, so a reply with neither ok nor a
				// code still comes back non-null with code 0.
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		}
		catch (JSONException e)
		{
			resultData = null;
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			resultData = null;
		}

		return resultData;
	}
	
	/**
	 * @功能描述：拓展招聘
	 */
	public NetResultData GetCompanyJobInformation(String p_keywords, String p_limit, int p_offset)
	{
		// Same request shape as the campus list, differing only in the operation name sent under
		// "if".
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetCompanyJobInforList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("keywords", p_keywords));
		params.add(new BasicNameValuePair("limit", p_limit));
		params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		String url = "https://api.example/?";
		String responseStr = NetUtils.httpPostUtil(mcontext, url, params);
		NetResultData resultData = netData;
		JSONObject oj;
		try
		{
			oj = new JSONObject(responseStr);
			if (oj.optString("msg").equals("ok"))
			{
				JSONObject objData = oj.optJSONObject("data");
				JSONArray ObjDataArry = objData.optJSONArray("list_jobinfor");
				ArrayList<JobInfoItem> List = new ArrayList<JobInfoItem>();
            	for(int i=0; i<ObjDataArry.length(); i++)
            	{
            		JSONObject JobInfor = ObjDataArry.optJSONObject(i);
            		JSONArray ArryList = JobInfor.optJSONArray("date_jobinfor");
            		for(int j=0; j<ArryList.length(); j++)
            		{
            			JSONObject JobInforItem = ArryList.optJSONObject(j);
            			JobInfoItem item = new JobInfoItem();
        				item.setPublishDate(JobInfor.optString("publishdate"));
        				item.setId(JobInforItem.optString("id"));
        				// Server keys map onto differently named item fields here: position to
        				// title, company to content, city to place, salary to treatment and source
        				// to company.
        				item.setTitle(JobInforItem.optString("position"));
        				item.setContent(JobInforItem.optString("company"));
        				item.setNumber(JobInforItem.optString("number"));
        				item.setPlace(JobInforItem.optString("city"));
        				item.setTreatment(JobInforItem.optString("salary"));
        				item.setType(JobInforItem.optString("type"));
        				item.setPublishTime(JobInforItem.optString("publishtime"));
        				item.setCompany(JobInforItem.optString("source"));
        				item.setJobUrl(JobInforItem.optString("joburl"));
        				item.setCompanyUrl(JobInforItem.optString("companyurl"));
	        			List.add(item);
            		}
            	}
            	netData.setCode(1);
            	netData.setDataObject(List);
			}
			else
			{
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		}
		catch (JSONException e)
		{
			resultData = null;
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			resultData = null;
		}

		return resultData;
	}
	
	/**
	 * @功能描述：求职技巧
	 */
	public NetResultData GetJobSkill(String p_limit, int p_offset)
	{
		// This operation sends no keywords parameter, only token, limit and offset.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("if", "GetJobSkillList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("limit", p_limit));
		params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		String url = "https://api.example/?";
		String responseStr = NetUtils.httpPostUtil(mcontext, url, params);
		NetResultData resultData = netData;
		JSONObject oj;
		try
		{
			oj = new JSONObject(responseStr);
			if (oj.optString("msg").equals("ok"))
			{
				JSONObject objData = oj.optJSONObject("data");
				// Skill entries are a flat array under list_jobskill with no date grouping, giving
				// one JobSkillItem per element.
				JSONArray ObjDataArry = objData.optJSONArray("list_jobskill");
				ArrayList<JobSkillItem> List = new ArrayList<JobSkillItem>();
            	for(int i=0; i<ObjDataArry.length(); i++)
            	{
            		JSONObject JobInfor = ObjDataArry.optJSONObject(i);
        			JobSkillItem item = new JobSkillItem();
    				item.setId(JobInfor.optString("id"));
    				item.setTitle(JobInfor.optString("title"));
    				item.setPic(JobInfor.optString("pic"));
    				item.setPublisher(JobInfor.optString("publisher"));
    				item.setSource(JobInfor.optString("source"));
    				item.setSourcepic(JobInfor.optString("sourcepic"));
    				item.setUrl(JobInfor.optString("url"));
	        		List.add(item);
            	}
            	// As in the job lists, the list is stored only after every element has been read,
            	// so an exception midway leaves the previous data object in place and the method
            	// returns null.
            	netData.setCode(1);
            	netData.setDataObject(List);
			}
			else
			{
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		}
		catch (JSONException e)
		{
			resultData = null;
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			resultData = null;
		}

		return resultData;
	}
	
	/**
	 * @功能描述：我的招聘
	 */
	public NetResultData GetMyJobInformation(String p_keywords, String p_limit, int p_offset)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same parameters as the campus list, with the operation name selecting the user's own
		// entries.
		params.add(new BasicNameValuePair("if", "GetMyJobInforList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("keywords", p_keywords));
		params.add(new BasicNameValuePair("limit", p_limit));
		params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		String url = "https://api.example/?";
		String responseStr = NetUtils.httpPostUtil(mcontext, url, params);
		NetResultData resultData = netData;
		JSONObject oj;
		try
		{
			oj = new JSONObject(responseStr);
			if (oj.optString("msg").equals("ok"))
			{
				JSONObject objData = oj.optJSONObject("data");
				JSONArray ObjDataArry = objData.optJSONArray("list_jobinfor");
				ArrayList<JobInfoItem> List = new ArrayList<JobInfoItem>();
            	for(int i=0; i<ObjDataArry.length(); i++)
            	{
            		JSONObject JobInfor = ObjDataArry.optJSONObject(i);
            		JSONArray ArryList = JobInfor.optJSONArray("date_jobinfor");
            		for(int j=0; j<ArryList.length(); j++)
            		{
            			// Reassigning JobInfor here does not disturb the outer loop, which
            			// re-reads ObjDataArry by index on each pass, nor the inner bound, since
            			// ArryList was fetched before the loop.
            			JobInfor = ArryList.optJSONObject(j);
            			JobInfoItem item = new JobInfoItem();
        				// Items in this list carry an empty publish date instead of their group's
        				// date.
        				item.setPublishDate("");
        				item.setId(JobInfor.optString("id"));
        				item.setTitle(JobInfor.optString("title"));
        				item.setTag(JobInfor.optString("tag"));
        				item.setPublishTime(JobInfor.optString("publishtime"));
        				item.setPublisher(JobInfor.optString("publisher"));
        				item.setJobUrl(JobInfor.optString("joburl"));
        				item.setCompanyUrl(JobInfor.optString("companyurl"));
	        			List.add(item);
            		}
            	}
            	netData.setCode(1);
            	netData.setDataObject(List);
			}
			else
			{
				netData.setCode(oj.optInt("code"));
				netData.setMessage(oj.optString("msg"));
			}
		}
		catch (JSONException e)
		{
			resultData = null;
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}
}
