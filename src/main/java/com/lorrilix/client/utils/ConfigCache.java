/*
 * Keeps JSON replies as text files keyed by request URL and turns news, column and calendar JSON
 * into the app's item lists. saveJsonInfoToFile and ReadJsonFile share one naming rule, the URL's
 * hashCode plus ".txt" inside cacheDir. A reader must therefore pass the exact URL string the
 * writer used. The JsonTo methods only parse strings handed to them, while GetTodaySchedule reads
 * its own input from the cache through ReadJsonFile. Every parser returns null rather than
 * throwing when part of the JSON cannot be read, so callers must check for null.
 */
package com.lorrilix.client.utils;

import android.content.Context;
import android.os.Environment;

import com.lorrilix.client.data.CalendarInfoListItem;
import com.lorrilix.client.data.NewsChnItem;
import com.lorrilix.client.data.NewsColChnItem;
import com.lorrilix.client.data.UniversityNewsIndexItem;
import com.lorrilix.client.data.UniversityNewsItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCache {
	/**
	 * Chosen once in the constructor: a folder on external storage when it is mounted, otherwise
	 * the app's private cache folder.
	 */
	private File cacheDir;
	private MyUrl urlclass = new MyUrl();
	/**
	 * Rebuilt on every save, so it only ever holds the latest JSON written.
	 */
	StringBuffer sb = new StringBuffer();

	public ConfigCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  //判断sdcard是否存在
			cacheDir = new File(Environment.getExternalStorageDirectory(),"lorrilix/JsonCache/");  //设置缓存路径
			else
			cacheDir = context.getCacheDir(); 
		// mkdirs creates any missing parent folders. Its result is not checked, so a failure only
		// shows up later as a failed save.
		if (!cacheDir.exists()) //判断路径是否存在
			cacheDir.mkdirs();
	}

	/**
	 * Returns the file name used, or null if the write failed.
	 */
	public String saveJsonInfoToFile(String Url, String Json) {
		String ID = null;
		sb = new StringBuffer();
		sb.append(Json);
		try {
			System.currentTimeMillis();
			// The name is the URL's hashCode, which can be negative, e.g. "-1234.txt"; two URLs
			// with equal hash codes overwrite each other's file.
			ID = String.valueOf(Url.hashCode()) + ".txt";
			// cacheDir is the internal cache when there is no SD card, so it is written either way
			File file = new File(cacheDir + "/" + ID);
			// FileOutputStream replaces any earlier content for the same URL rather than appending
			// to it.
			FileOutputStream fos = new FileOutputStream(file);
			// getBytes uses the platform default charset, and the reader decodes with the same
			// default.
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (Exception e) {
			ID = null;
		}
		return ID;
	}

	/**
	 * Returns the cached text for Url: "" when no file exists or it cannot be opened, and null
	 * only when the path is a directory.
	 */
	public String ReadJsonFile(String Url) {
		String Id_tmp = String.valueOf(Url.hashCode());
		String resultString="";
		String fileID = Id_tmp + ".txt";
		// Same name rule as saveJsonInfoToFile, which keeps the two paired.
		File file = new File(cacheDir, fileID);
		if (file.isDirectory())
		{
		    resultString = null;
		} else {
	    try { 
              InputStream instream = new FileInputStream(file); 
              if (instream != null){
            	  InputStreamReader inputreader = new InputStreamReader(instream);
            	  BufferedReader buffreader = new BufferedReader(inputreader);
                  String line = "";
                  //分行读取
                  while (( line = buffreader.readLine()) != null) {
                	  resultString = resultString + line;
                  }                
                  instream.close();
                 } 
          } 
      catch (FileNotFoundException e) 
          {} 
      catch (IOException e) 
          {} 
		} 
            return resultString;
	}
	

  //【获取大学新闻总函数】
  public List<UniversityNewsIndexItem> JsonToUniversityIndexNewsList(String result){
	  // The result holds one entry per news group, each with its own list of items.
	  List<UniversityNewsIndexItem> list;
	  UniversityNewsIndexItem ui;
	  try{  
          JSONObject oj = new JSONObject(result);  
          // getJSONArray and getJSONObject throw when NewsList, Title or List is missing, so one
          // malformed group makes the whole method return null.
          JSONArray ja = oj.getJSONArray("NewsList");  
          JSONArray newsObjectArray;
          JSONObject titleObject;
          JSONObject o;
          list = new ArrayList<UniversityNewsIndexItem>();
          List<UniversityNewsItem> itemArray = new ArrayList<UniversityNewsItem>();
          
          int lenth = ja.length();  
          for(int i=0;i<lenth;i++){  
              ui = new UniversityNewsIndexItem();
              JSONObject jo = ja.optJSONObject(i);  
              titleObject = jo.getJSONObject("Title");
              newsObjectArray = jo.getJSONArray("List");
           // 获取Title数据，并设置栏目信息
              ui.setColId(titleObject.optString("ColId"));
              ui.setName(titleObject.optString("Name"));
              ui.setSortId(titleObject.optString("SortId"));

           // 提取出每个列表，存入UniversityNewsItem类型数组
              int newsObjectArrayLength = newsObjectArray.length();
              // A fresh list per group keeps items from one group out of the next.
              itemArray = new ArrayList<UniversityNewsItem>();
              for(int j=0;j<newsObjectArrayLength;j++){
              // 获取List数据，并设置UniversityNewsItem变量
                  UniversityNewsItem u = new UniversityNewsItem(); 
                  o = newsObjectArray.optJSONObject(j);
                  // optString returns "" for a missing key, so absent fields become empty strings
                  // rather than null.
                  u.setNewsId(o.optString("NewsId"));  
                  u.setTitle(o.optString("Title"));
                  u.setNewsBodyLink(o.optString("Link"));
                  u.setImage(o.optString("Pic"));
                  u.setColID(o.optString("ColId"));
                  u.setChnldID(o.optString("ChnId"));
                  u.setNewsTime(o.optString("Date"));
                  u.setChnname(o.optString("ChnName"));
                  u.setIsCol(o.optString("IsCol"));
                  u.setIsTop(o.optString("IsTop"));
                  u.setReadNum(o.optString("readNum"));

                  itemArray.add(u);
              }
              ui.setUniversityNewsItemArray(itemArray);
              list.add(ui); 
          }
      }catch(JSONException e){  
          e.printStackTrace();
          list = null;
      } catch (Exception e) {
      	e.printStackTrace();
		list = null;
	}
      return list; 
  }  
  
  //【获取界定栏目总函数】
  public ArrayList<NewsColChnItem> JsonToUniversityColArray(String result) {
  	ArrayList<NewsColChnItem> colarray = new ArrayList<NewsColChnItem>();// 初始化界定栏目list
  	try {
  		NewsColChnItem u = null;
  		JSONObject col = null;
  		ArrayList<NewsChnItem> ChnArray;
  		JSONArray chnja;
  		JSONObject chnjaitem;
  		NewsChnItem n = null;
  		JSONObject oj = new JSONObject(result);
  		JSONArray ja = oj.getJSONArray("ColChn");
  		int lenth = ja.length();
  		for (int i = 0; i < lenth; i++) {
  			u = new NewsColChnItem();
  			// A missing Column object leaves col null; the NullPointerException is caught by the
  			// generic handler and the method returns null.
  			col = ja.optJSONObject(i).optJSONObject("Column");
  		           // 获取column数据，并设置NewsColChnItem变量
  			u.setId(col.optString("ColId"));
  			u.setName(col.optString("Name"));
  			u.setSort(col.optInt("SortId"));
  		           // 提取出每个列表，存入NewsChnItem类型数组
  			ChnArray = new ArrayList<NewsChnItem>();
  			chnja = ja.optJSONObject(i).getJSONArray("ChnList");
  			int chnlenth = chnja.length();
  			// Columns whose ChnList is empty are left out of the result, while JsonToNewsSubColChn
  			// keeps them.
  			if (chnlenth != 0)
  			{
  		               for(int j=0;j<chnlenth;j++){
  		                   n = new NewsChnItem();
  		                   chnjaitem = chnja.optJSONObject(j);
  		                   n.setID(chnjaitem.optString("ChnId"));
  		                   n.setName(chnjaitem.optString("Name"));
  		                   n.setSort(chnjaitem.optInt("SortId"));
  		                   n.setLogo(chnjaitem.optString("Logo"));
  		                   // Only a MustSub of 1 counts as true; a missing key reads as 0 and
  		                   // gives false.
  		                   if(chnjaitem.optInt("MustSub") == 1)
  		                	   n.setMustSub(true);
  		                   else
  		                	   n.setMustSub(false);
  		                   ChnArray.add(n);
  		               }
  		           u.setChnArray(ChnArray);
  		           colarray.add(u);
  			}

  		}
  	} catch (JSONException e) {
  		e.printStackTrace();
  		colarray = null;
  	} catch (Exception e) {
  		e.printStackTrace();
  		colarray = null;
  	}
  	return colarray;
  }
  
  //【获取界定栏目下的新闻列表总函数】
  public List<UniversityNewsItem> JsonToUniversityNewsList(String result){
	  List<UniversityNewsItem> list;
	  try{  
          JSONObject oj = new JSONObject(result);  
          // Flat variant of the group parser: NewsList holds items directly, read with the same
          // field names.
          JSONArray ja = oj.getJSONArray("NewsList");  
          UniversityNewsItem u = null;
          JSONObject o = null;
          list = new ArrayList<UniversityNewsItem>();  
          int lenth = ja.length();  
          for(int i=0;i<lenth;i++){  
              u = new UniversityNewsItem();  
              o = ja.optJSONObject(i);  
              u.setNewsId(o.optString("NewsId"));  
              u.setTitle(o.optString("Title"));
              u.setNewsBodyLink(o.optString("Link"));
              u.setImage(o.optString("Pic"));
              u.setColID(o.optString("ColId"));
              u.setChnldID(o.optString("ChnId"));
              u.setNewsTime(o.optString("Date"));
              u.setChnname(o.optString("ChnName"));
              u.setIsCol(o.optString("IsCol"));
              u.setIsTop(o.optString("IsTop"));
              u.setReadNum(o.optString("readNum"));
              list.add(u);  
          }
      }catch(JSONException e){  
          e.printStackTrace();
          list = null;
      } catch (Exception e) {
      	e.printStackTrace();
		list = null;
	}
      return list; 
  }  
  
  
  
  //【获取订阅栏目总函数】
  public ArrayList<NewsColChnItem> JsonToNewsSubColChn(String result){
	      // Parses the same ColChn shape as JsonToUniversityColArray, but keeps columns with no
	      // channels and also reads each channel's IsSub flag.
	      ArrayList<NewsColChnItem> colarray = new ArrayList<NewsColChnItem>();//初始化界定栏目list
	      try{  
	    	  NewsColChnItem u = null;
	    	  JSONObject col = null;
	    	  ArrayList<NewsChnItem> ChnArray;
	    	  JSONArray chnja;
	    	  JSONObject chnjaitem;
	    	  NewsChnItem n = null;
          JSONObject oj = new JSONObject(result);
          JSONArray ja = oj.getJSONArray("ColChn");  
          int lenth = ja.length();  
          for(int i=0;i<lenth;i++){
              u = new NewsColChnItem();
              col = ja.optJSONObject(i).optJSONObject("Column");
           // 获取column数据，并设置NewsColChnItem变量
              u.setId(col.optString("ColId"));
              u.setName(col.optString("Name"));
              u.setSort(col.optInt("SortId"));

           // 提取出每个列表，存入NewsChnItem类型数组
              ChnArray = new ArrayList<NewsChnItem>();
              chnja = ja.optJSONObject(i).getJSONArray("ChnList");
              int chnlenth = chnja.length();  
           // 获取channel数据，并设置NewsChnItem变量
               for(int j=0;j<chnlenth;j++){
                   n = new NewsChnItem();
                   chnjaitem = chnja.optJSONObject(j);
                   n.setID(chnjaitem.optString("ChnId"));
                   n.setName(chnjaitem.optString("Name"));
                   n.setSort(chnjaitem.optInt("SortId"));
                   n.setLogo(chnjaitem.optString("Logo"));
                   if(chnjaitem.optInt("MustSub") == 1)
                	   n.setMustSub(true);
                   else
                	   n.setMustSub(false);
                   // IsSub follows the same rule as MustSub: only 1 gives true.
                   if(chnjaitem.optInt("IsSub") == 1)
                	   n.setSub(true);
                   else
                	   n.setSub(false);
                   ChnArray.add(n);
               }
           u.setChnArray(ChnArray);
           colarray.add(u);
          }

      }catch(JSONException e){  
          e.printStackTrace();
          colarray = null;
      } catch (Exception e) {
      	e.printStackTrace();
      	colarray = null;
	}  
      return colarray; 
  } 
  
  
  
  //【获取日历信息】
  public List<CalendarInfoListItem> GetTodaySchedule(String date){
	  List<CalendarInfoListItem> list;
	  try{  
		  // The cache key is built by appending date directly after the action text. It must match
		  // the URL string used when the reply was saved, or ReadJsonFile returns "" and parsing
		  // fails.
		  String url = "http://api.campus-app.example/Calendar.ashx??if=GetTodaySchedule" + date ;
		  new SimpleDateFormat("yyyy-MM-dd");
		      
		         // Reads only from the cache; no network request is made here.
		         String result = ReadJsonFile(url);
		         JSONObject oj = new JSONObject(result); 
		         // Any code other than 1, including a missing code, which defaults to 0, yields
		         // null.
		         if(oj.optInt("code",0) == 1)
		         {
		          list = new ArrayList<CalendarInfoListItem>();
		          JSONArray tsja = oj.optJSONArray("data");  
		          CalendarInfoListItem q;
		          JSONObject tsjo;
		          JSONArray scja;
		          JSONObject scjo;
		          int lenth = tsja.length();  
		          for(int i=0;i<lenth;i++){  
		              q = new CalendarInfoListItem();  
		              tsjo = tsja.optJSONObject(i);
		              q.setCount(tsjo.optInt("count",0));
		              q.setName(tsjo.optString("name",""));
		              q.setUrl(tsjo.optString("url",""));
		              // type defaults to the entry's position, so the third entry without a type
		              // gets 2.
		              q.setType(tsjo.optInt("type",i));

		              scja = tsjo.optJSONArray("list");
		              // An entry without a list keeps whatever child list CalendarInfoListItem
		              // starts with.
		              if(scja != null)
		              {      
		            	  int sclenth = scja.length();
		            	  CalendarInfoListItem.ChildItem ChildItem;
		            	  List<CalendarInfoListItem.ChildItem> ChildList = new ArrayList<CalendarInfoListItem.ChildItem>();	            	  
		            	  Date time;
		                  for (int j=0; j<sclenth; j++)
		                  {
		                	  scjo = scja.optJSONObject(j);
		                      ChildItem = new CalendarInfoListItem.ChildItem();
		                      ChildItem.setId(scjo.optString("id",""));
		                      ChildItem.setChildUrl(scjo.optString("url",""));
		                      ChildItem.setEvent(scjo.optString("title",""));
		                      ChildItem.setIsCol(scjo.optString("IsCol",""));
		                      ChildItem.setImage(scjo.optString("Pic",""));
		                      // Times must match "yyyy-MM-dd HH:mm". A missing time becomes "" and
		                      // parse throws ParseException, which the generic catch turns into a
		                      // null result for the whole day.
		                      SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		                	  time=mDateFormat.parse(scjo.optString("time",""));
		                      ChildItem.setTime(time);
		                      
		                	  ChildList.add(ChildItem);
		                	  
		                      
		                  }	 
		                  q.setChildList(ChildList);
		              }
		              list.add(q);	        	  	        	  		      		  
		          }
		      }
		      else
		   	  {
		   		  list = null;
		   	  }  
      }catch(JSONException e){  
          e.printStackTrace();
          list = null;
      } catch (Exception e) {
    	e.printStackTrace();
		list = null;
	}
	  return list;
  }


}
