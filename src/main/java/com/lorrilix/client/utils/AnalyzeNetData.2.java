package com.lorrilix.client.utils;

import android.content.Context;
import com.lorrilix.client.data.NewsChnItem;
import com.lorrilix.client.data.NewsColChnItem;
import com.lorrilix.client.data.UniversityNewsIndexItem;
import com.lorrilix.client.data.UniversityNewsItem;
import com.lorrilix.client.data.UserInforData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeNetData {

	public UserInforData User;
	private Context mcontext;


	/*分析新闻数据*/

	/**
	 * 首页新闻的接口
	 * @return 首页新闻列表，失败时为null
	 */
	public List<UniversityNewsIndexItem> GetIndexNews(){
		List<UniversityNewsIndexItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetIndexNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		String Response = NetUtils.httpPostUtil(mcontext,"http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				ConfigCache cache = new ConfigCache(mcontext);
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"INDEXNEWS", Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsIndexItem>();
				UniversityNewsIndexItem ui;
				//遍历NewsList中的每一行（每一行应该是一个Title+List）↓↓
				List<UniversityNewsItem> array;
				JSONObject newsObject;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					ui = new UniversityNewsIndexItem();
					newsObject = ja.optJSONObject(i);
					JSONObject titleObject = newsObject.getJSONObject("Title");
					JSONArray newsObjectArray = newsObject.getJSONArray("List");
					ui.setColId(titleObject.optString("ColId"));
					ui.setName(titleObject.optString("Name"));
					ui.setSortId(titleObject.optString("SortId")); 
					int newsObjectArrayLength = newsObjectArray.length();
					array = new ArrayList<UniversityNewsItem>();
					for(int j = 0;j<newsObjectArrayLength;j++){//这里是List的解析
						UniversityNewsItem u = new UniversityNewsItem();
						JSONObject o = newsObjectArray.optJSONObject(j);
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
						u.setReadNum(o.optString("ReadNum"));
						array.add(u);
					}
					ui.setUniversityNewsItemArray(array);
					analyzedata.add(ui);
				}

			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;


	}

	/**
	 * 新闻栏目分类的接口
	 * @return 栏目列表，解析异常时为null
	 */
	public ArrayList<NewsColChnItem> GetNewsColChn(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsColChn"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));

		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		ConfigCache cache;
		ArrayList<NewsColChnItem> colarray = new ArrayList<NewsColChnItem>();
		//复合体
		NewsColChnItem u;
		JSONArray ja;
		int lenth;
		JSONObject col;
		//子内容
		ArrayList<NewsChnItem> ChnArray;//新闻栏目的数组

		NewsChnItem n;
		JSONArray chnja;
		int chnlenth;
		JSONObject chnjaitem;
		try {
			JSONObject oj = new JSONObject(Response);

			if(oj.optString("ErrCode").equals("200")){
				cache = new ConfigCache(mcontext);
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"COLARRAY", Response);
				//首先解析复合体  ColChn的内容
				ja = oj.getJSONArray("ColChn");
				//得到内容长度
				lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new NewsColChnItem();
					//拿到Column的值
					col = ja.optJSONObject(i).optJSONObject("Column");
					u.setId(col.optString("ColId"));
					u.setName(col.optString("Name"));
					u.setSort(col.optInt("SortId"));
					//拿到ChnList列表

					ChnArray = new ArrayList<NewsChnItem>();
					chnja = ja.optJSONObject(i).getJSONArray("ChnList");
					chnlenth = chnja.length();
					if(chnlenth == 0){
						//跳过这一次循环
						continue;
					}
					for(int j = 0;j<chnlenth;j++){
						n = new NewsChnItem();
						chnjaitem = chnja.optJSONObject(j);
						n.setID(chnjaitem.optString("ChnId"));
						n.setName(chnjaitem.optString("Name"));
						n.setSort(chnjaitem.optInt("SortId"));
						n.setLogo(chnjaitem.optString("Logo"));
						if(chnjaitem.optInt("MustSub") == 1){
							n.setMustSub(true);
						}else{
							n.setMustSub(false);
						}
						ChnArray.add(n);
					}
					u.setChnArray(ChnArray);
					colarray.add(u);
				}

			}else{
				oj.optString("ErrCode");
				oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			colarray = null;
			e.printStackTrace();
		} catch (Exception e) {
			colarray = null;
			e.printStackTrace();
		}
		return colarray;
	}

	/**
	 * 收藏新闻
	 * @param newsid 新闻ID
	 * @return 服务器返回的ErrCode，异常时为null
	 */
	public String AddNewsCollect(String newsid){
		String errcode = null ;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "AddNewsCollect"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", newsid));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			errcode = oj.optString("ErrCode");
			String errmsg  = null;
			if(errcode.equals("200")){
				errmsg = oj.optString("ErrMsg");

			}else if(errcode.equals("201")){
				errmsg = oj.optString("ErrMsg");

			}else if(errcode.equals("202")){
				errmsg = oj.optString("ErrMsg");
			}
			else if(errcode.equals("400")){
				errmsg = oj.optString("ErrMsg");
			}
		} catch (JSONException e) {
			errcode = null;
			e.printStackTrace();
		} catch (Exception e) {
			errcode = null;
			e.printStackTrace();
		}
		return errcode;
	}
	/**
	 * 取消收藏新闻
	 * @param newsid 新闻ID
	 * @return 服务器返回的ErrCode，异常时为null
	 */
	public String CancelNewsCollect(String newsid){
		String errcode = null ;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "CancelNewsCollect"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", newsid));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			errcode = oj.optString("ErrCode");
			String errmsg  = null;
			if(errcode.equals("200")){
				errmsg = oj.optString("ErrMsg");

			}else if(errcode.equals("201")){
				errmsg = oj.optString("ErrMsg");

			}else if(errcode.equals("202")){
				errmsg = oj.optString("ErrMsg");
			}
			else if(errcode.equals("400")){
				errmsg = oj.optString("ErrMsg");
			}
		} catch (JSONException e) {
			errcode = null;
			e.printStackTrace();
		} catch (Exception e) {
			errcode = null;
			e.printStackTrace();
		}
		return errcode;
	}
	/**
	 * 获得收藏的新闻列表
	 * @param date yyyy-MM-dd
	 * @param topn 取多少条新闻
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetCollectNewsList(String date,String topn){
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "GetCollectNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("topn", topn));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				ConfigCache cache = new ConfigCache(mcontext);
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"COLLECTNEWS", Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new UniversityNewsItem();
					o = ja.optJSONObject(i);
					u.setTitle(o.optString("Title"));
					u.setNewsBodyLink(o.optString("Link"));
					u.setImage(o.optString("Pic"));
					u.setNewsTime(o.optString("Date"));
					u.setIsCol(o.optString("IsCol"));
					u.setChnname(o.optString("ChnName"));
					u.setColID(o.optString("ColId"));
					u.setChnldID(o.optString("ChnId"));
					u.setNewsId(o.optString("NewsId"));
					u.setIsTop(o.optString("IsTop"));
					u.setReadNum(o.optString("ReadNum"));
					analyzedata.add(u);
				}
			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;
	}

	/**
	 * 获得新闻列表
	 * @param newsid 新闻ID
	 * @param topn 取多少条新闻
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetAllNewsList(String newsid,String topn){
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "GetNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", newsid));
		params.add(new BasicNameValuePair("topn", topn));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				ConfigCache cache = new ConfigCache(mcontext);
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"ALLNEWS", Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new UniversityNewsItem();
					o = ja.optJSONObject(i);
					u.setTitle(o.optString("Title"));
					u.setNewsBodyLink(o.optString("Link"));
					u.setImage(o.optString("Pic"));
					u.setNewsTime(o.optString("Date"));
					u.setIsCol(o.optString("IsCol"));
					u.setChnname(o.optString("ChnName"));
					u.setColID(o.optString("ColId"));
					u.setChnldID(o.optString("ChnId"));
					u.setNewsId(o.optString("NewsId"));
					u.setIsTop(o.optString("IsTop"));
					u.setReadNum(o.optString("ReadNum"));
					analyzedata.add(u);
				}
			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;
	}





	/**
	 * 获得某个栏目下的新闻列表
	 * @param colid 栏目ID
	 * @param newsid 新闻ID
	 * @param topn 取多少条
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetNewsByCol(String colid,String newsid,String topn){
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsByCol"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("colid", colid));
		params.add(new BasicNameValuePair("newsid", newsid));
		params.add(new BasicNameValuePair("topn", topn));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				ConfigCache cache = new ConfigCache(mcontext);
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"COL="+colid, Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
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
					u.setReadNum(o.optString("ReadNum"));
					analyzedata.add(u);
				}
			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}

	/**
	 * 获得某一频道新闻列表
	 * @param chnid 频道ID
	 * @param newsid 新闻ID
	 * @param topn 取多少条
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetNewsByChn(String chnid,String newsid,String topn){
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsByChn"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("chnid", chnid));
		params.add(new BasicNameValuePair("newsid", newsid));
		params.add(new BasicNameValuePair("topn", topn));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			String errcode = oj.optString("ErrCode");
			String errmsg  = oj.optString("ErrMsg");
			if(errcode.equals("200")){
				ConfigCache cache = new ConfigCache(mcontext);
				cache.saveJsonInfoToFile("http://news.example/admin/api/News.ashx"+"CHN="+chnid, Response);
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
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
					u.setReadNum(o.optString("ReadNum"));
					analyzedata.add(u);
				}
			}else{
				errcode = oj.optString("ErrCode");
				errmsg = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}

	/**
	 * 增加新闻阅读数
	 * @return 成功时为true
	 */
	public boolean AddNewsRead(String Newsid){
		boolean analyzedata = false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "AddNewsRead"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("newsid", Newsid));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			if(oj.optString("ErrCode").equals("200")){
				analyzedata = true;

			}else{
				analyzedata = false;
				oj.optString("ErrCode");
				oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = false; 
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = false;
			e.printStackTrace();
		}
		return analyzedata;

	}	

	/**
	 * 取推荐新闻
	 * @return 新闻列表，失败时为null
	 */
	public List<UniversityNewsItem> GetRecNews(String Newsid){
		List<UniversityNewsItem> analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetRecNews"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		params.add(new BasicNameValuePair("date", mDateFormat.format(new Date())));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			if(oj.optString("ErrCode").equals("200")){
				JSONArray ja = oj.getJSONArray("NewsList");
				analyzedata = new ArrayList<UniversityNewsItem>();
				UniversityNewsItem u;
				JSONObject o;
				int lenth = ja.length();
				for(int i = 0;i<lenth;i++){
					u = new UniversityNewsItem();
					o = ja.optJSONObject(i);
					u.setNewsId(o.optString("NewsId"));
					u.setTitle(o.optString("Title"));
					u.setNewsBodyLink(o.optString("Link"));
					u.setImage(o.optString("Pic"));
					u.setColID(o.optString("ColId"));
					u.setChnldID(o.optString("ChnId"));
					u.setNewsTime(o.optString("Date"));
					u.setIsCol(o.optString("IsCol"));
					u.setIsTop(o.optString("IsTop"));
					u.setReadNum(o.optString("ReadNum"));

					analyzedata.add(u);
				}
			}else{
				oj.optString("ErrCode");
				oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}	

	/**
	 * 取新消息数量
	 * @return 新消息数量，接口返回错误时为0，异常时为-1
	 */
	public int GetNewsCnt(String Newsid){
		int analyzedata = -1;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsCnt"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		params.add(new BasicNameValuePair("date", mDateFormat.format(new Date())));
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			if(oj.optString("ErrCode").equals("200")){
				analyzedata = oj.optInt("NewsCnt");
			}else{

				analyzedata = 0;
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return analyzedata;

	}	

	/**
	 * 订阅某个频道的接口
	 * @param chnid 频道ID
	 * @return 成功时为"订阅成功"，失败时为服务器返回的ErrMsg，异常时为null
	 */
	public String AddNewsSub(String chnid){
		String analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "AddNewsSub"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));//userID
		params.add(new BasicNameValuePair("chnid", chnid));//chnid
		params.add(new BasicNameValuePair("token", User.getUsertoken()));//token;
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			if(oj.optString("ErrCode").equals("200")){
				analyzedata = "订阅成功";
			}else{
				oj.optString("ErrCode");
				analyzedata = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}	

	/**
	 * 取消订阅某个频道的接口
	 * @param chnid 频道ID
	 * @return 成功时为"取消订阅成功"，失败时为服务器返回的ErrMsg，异常时为null
	 */

	public String CancelNewsSub(String chnid){
		String analyzedata = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "CancelNewsSub"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));//userID
		params.add(new BasicNameValuePair("chnid", chnid));//chnid
		params.add(new BasicNameValuePair("token", User.getUsertoken()));//token
		String Response = NetUtils.httpPostUtil(mcontext, "http://news.example/admin/api/News.ashx",params);
		try {
			JSONObject oj = new JSONObject(Response);
			if(oj.optString("ErrCode").equals("200")){
				analyzedata = "取消订阅成功";
			}else{
				oj.optString("ErrCode");
				analyzedata = oj.optString("ErrMsg");
			}		
		} catch (JSONException e) {
			analyzedata = null;
			e.printStackTrace();
		} catch (Exception e) {
			analyzedata = null;
			e.printStackTrace();
		}
		return analyzedata;

	}	
	/*分析新闻数据的结束*/
}
