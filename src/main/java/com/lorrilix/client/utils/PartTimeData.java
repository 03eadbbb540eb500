/*
 * Fetches part-time task data from one fixed HTTP endpoint and turns its JSON replies into
 * strings, string pairs, lists and detail objects. Each public method builds an ordered list of
 * key/value pairs with "action" first. getUrl joins that list onto URL, and NetUtils.httpGetUtil
 * sends the GET using the stored context. A reply that is missing or cannot be parsed is printed,
 * and the method then returns null.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.parttime.ContentDetailItem;
import com.lorrilix.client.parttime.ContentItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartTimeData 
{
	private Context mcontext;
	
	/**
	 * The base ends in "?", so getUrl appends the first pair directly after it.
	 */
	String URL="http://203.0.113.10:10009/Client_v1.1.ashx?";
	NetUtils net;
	/**
	 * One query parameter; pairs appear in the URL in the order they were added to the list.
	 */
	class PramaItem
	{
		String key;
		String values;
	}

	
	public PartTimeData(Context context)
	{
		mcontext=context;
		net=new NetUtils();
	}
	/**
	 * Writes pairs as key=value joined by "&", with no trailing "&". For example,
	 * action=GetTaskList and type=2 give URL+"action=GetTaskList&type=2". The list must be
	 * non-empty, because get(0) on an empty list throws IndexOutOfBoundsException.
	 */
	private String getUrl(ArrayList<PramaItem> pramas)
	{
		String url=URL;
		int i=0;
		while(true)
		{
			// A value such as a Chinese category must be encoded to go in a URL; a missing one stays "null".
			try {
				url+=pramas.get(i).key+"="+URLEncoder.encode(String.valueOf(pramas.get(i).values), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Fallback that appends the value unencoded.
				url+=pramas.get(i).key+"="+pramas.get(i).values;
			}
			i++;
			if(i==pramas.size())
			{
				return url;
			}
			url+="&";
		}
	}
	public String GetinitPic()
	{
		ArrayList<PramaItem> pramas=new ArrayList<PartTimeData.PramaItem>();
		PramaItem p;
		
		p=new PramaItem();
		p.key="action";
		p.values="GetinitPic";
		pramas.add(p);
		
		// A null or non-JSON result makes the JSONObject constructor throw, and one of the
		// handlers below catches it.
		String result=net.httpGetUtil(mcontext, getUrl(pramas));
		String url=null;
		try 
		{
			JSONObject jObject = new JSONObject(result);
			// optString gives "" when "url" is absent, so null means only that the reply failed to
			// parse.
			url= jObject.optString("url");
		} catch (JSONException e) 
		{
			e.printStackTrace();		
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return url;
	}
	
	public String[] GetIndexTopPic(String type)
	{
		ArrayList<PramaItem> pramas=new ArrayList<PartTimeData.PramaItem>();
		PramaItem p;
		
		p=new PramaItem();
		p.key="action";
		p.values="GetIndexTopPic";
		pramas.add(p);
		
		p=new PramaItem();
		p.key="type";
		p.values=type;
		pramas.add(p);
		
		String result=net.httpGetUtil(mcontext, getUrl(pramas));
		String []  image=null;;
		try 
		{
			JSONObject jObject = new JSONObject(result);
			// Index 0 holds the image URL and index 1 the linked HTML.
			image= new String[2];

			image[0]= jObject.optString("url");
			image[1]= jObject.optString("html");
			
			System.out.println("the topPic url is"+jObject.optString("url"));
		
		} catch (JSONException e) 
		{
			e.printStackTrace();		
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return image;
	}
	
	public ArrayList<ContentItem> GetTaskList(String type)
	{
		ArrayList<PramaItem> pramas=new ArrayList<PartTimeData.PramaItem>();
		PramaItem p;
		
		p=new PramaItem();
		p.key="action";
		p.values="GetTaskList";
		pramas.add(p);
		
		p=new PramaItem();
		p.key="type";
		p.values=type;
		pramas.add(p);
		
		String result=net.httpGetUtil(mcontext, getUrl(pramas));
		ArrayList<ContentItem> array=new ArrayList<ContentItem>();
		try
		{
			JSONObject jObject = new JSONObject(result);
			// getJSONArray throws if "list" is missing, which turns the whole result into null. An
			// empty "list" gives an empty list instead.
			JSONArray ja = jObject.getJSONArray("list");
			for(int i=0;i<ja.length();i++)
			{
				// A non-object element throws ClassCastException, which the generic handler
				// catches, so the whole list becomes null.
				JSONObject oj = (JSONObject) ja.get(i);
				
				ContentItem c=new ContentItem();
				c.setID(oj.optString("兼职ID"));
				c.setImage_url(oj.optString("图片"));
				c.setHotornew(oj.optString("角标"));
				c.setTitle(oj.optString("标题"));
				c.setEntry_count(oj.optString("已参加人数"));
				c.setSalary(oj.optString("金额"));
				c.setType(oj.optString("类别"));
				array.add(c);
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			
			array=null;
		} catch (Exception e) 
		{
			e.printStackTrace();
			array=null;
		}
		
		return array;
	}
	
	public ContentDetailItem GetTaskHTML(String taskid)
	{
		ArrayList<PramaItem> pramas=new ArrayList<PartTimeData.PramaItem>();
		PramaItem p;
		
		p=new PramaItem();
		p.key="action";
		p.values="GetTaskHTML";
		pramas.add(p);
		
		p=new PramaItem();
		p.key="taskid";
		p.values=taskid;
		pramas.add(p);
		
		p=new PramaItem();
		p.key="userid";
		// The user ID is read fresh from stored user data on every call.
		p.values=new UserInforData(mcontext).getUserID();
		pramas.add(p);
		
		String result=net.httpGetUtil(mcontext, getUrl(pramas));
		ContentDetailItem item =null;
		
		try 
		{
			JSONObject oj=new JSONObject(result);
			
			// The item is created only after the reply parses, and any absent field is set to "".
			item=new ContentDetailItem();
			item.setTastCompleteTime(oj.optString("下岗时间"));
			item.setTastDetails(oj.optString("html"));
			item.setTastName(oj.optString("标题"));
			item.setTastSalary(oj.optString("金额"));
			item.setTastStatus(oj.optString("审核状态"));
			item.setTastWorkTime(oj.optString("上岗时间"));
			item.setTasttype(oj.optString("类别"));
		}catch (JSONException e) {
		
			e.printStackTrace();
			item=null;
		} catch (Exception e) 
		{
		
			e.printStackTrace();
			item=null;
		}
		return item;
	}
	public String GetStaticInfo(String type)
	{
		ArrayList<PramaItem> pramas=new ArrayList<PartTimeData.PramaItem>();
		PramaItem p;
		
		p=new PramaItem();
		p.key="action";
		p.values="GetStaticInfo";
		pramas.add(p);
		
		p=new PramaItem();
		p.key="type";
		p.values=type;
		pramas.add(p);
		
		String result=net.httpGetUtil(mcontext, getUrl(pramas));
		String html=null;
		try 
		{
			JSONObject jObject = new JSONObject(result);
			// Returns "" when the reply parses but has no "html", and null when it does not parse.
			html= jObject.optString("html");
		} catch (JSONException e) 
		{
			e.printStackTrace();		
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return html;
	}
}
