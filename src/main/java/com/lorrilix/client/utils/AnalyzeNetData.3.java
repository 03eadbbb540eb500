package com.lorrilix.client.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import com.lorrilix.client.data.ActivitiesItem;
import com.lorrilix.client.data.NewsChnItem;
import com.lorrilix.client.data.NewsColChnItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.CalendarInfoItem;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.qiniu.auth.JSONObjectRet;
import com.lorrilix.qiniu.io.IO;
import com.lorrilix.qiniu.io.PutExtra;
import com.lorrilix.sortlistview.CharacterParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeNetData {
    public UserInforData User;
    private Context mcontext;
    private NetUtils netUtils;
    private CharacterParser characterParser;// 汉字转换成拼音的类
    private String returnRedirectString;
    
    private class UpdateMyInforTask extends AsyncTask<Void, Void, String[]> {
        private String updateData;
        
        public UpdateMyInforTask(String updateData) {
            this.updateData=updateData;
        }
        
        @Override
        protected String[] doInBackground(Void... params) {
            UpdateMyInfo(updateData);
            return null;
        }
    }
	public ArrayList<NewsColChnItem> GetNewsSubColChn() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetNewsSubColChn"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/api/News.ashx", params);
		
		ArrayList<NewsColChnItem> colarray=new ArrayList<NewsColChnItem>();
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("ErrCode").equals("200")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {
					ConfigCache cache = new ConfigCache(mcontext);
				
					cache.saveJsonInfoToFile("http://app.example/admin/api/News.ashx"+"SUBSCRIBE", result);
					JSONArray ja = oj.getJSONArray("ColChn");
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						NewsColChnItem u = new NewsColChnItem();
						JSONObject col=ja.optJSONObject(i).optJSONObject("Column");
						u.setId(col.optString("ColId"));
						u.setName(col.optString("Name"));
						u.setSort(col.optInt("SortId"));
						ArrayList<NewsChnItem> ChnArray=new  ArrayList<NewsChnItem>();
						JSONArray chnja = ja.optJSONObject(i).getJSONArray("ChnList");
						int chnlenth = chnja.length();
						for (int j = 0; j < chnlenth; j++) {
							NewsChnItem n = new NewsChnItem();
							JSONObject chnjaitem = chnja.optJSONObject(j);
							n.setID(chnjaitem.optString("ChnId"));
							n.setName(chnjaitem.optString("Name"));
							n.setSort(chnjaitem.optInt("SortId"));
							n.setLogo(chnjaitem.optString("Logo"));
							if(chnjaitem.optInt("MustSub")==1){
								n.setMustSub(true);
							}else {
								n.setMustSub(false);
							}
							if(chnjaitem.optInt("IsSub")==1){
								n.setSub(true);
							}else {
								n.setSub(false);
							}
							ChnArray.add(n);
						}
						u.setChnArray(ChnArray);
						colarray.add(u);
					}
					return colarray;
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
	public List<ActivitiesItem> GetAllActivitiesList(String aaID,String UO_ID,String topn) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_all"));
		params.add(new BasicNameValuePair("UO_ID", UO_ID));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	public List<ActivitiesItem> GetActivitiesParticipation(String aaID,String topn) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_participation"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	public List<ActivitiesItem> GetActivitiesFollow(String aaID,String topn) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_follow"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	public String PublishActivities(String activityName,String activityAddress,String beginTime,String endTime,String aaID,String topn) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "start_activity"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("activityname", activityName));
		params.add(new BasicNameValuePair("activityaddress", activityAddress));
		params.add(new BasicNameValuePair("begintime", beginTime));
		params.add(new BasicNameValuePair("endtime", endTime));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		return result;
	}
	public List<ActivitiesItem> GetActivitiesParticipationByDate(String aaID,String topn,String date) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_participation_date"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	public List<ActivitiesItem> GetActivitiesFollowByDate(String aaID,String topn,String date) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_ac_list_follow_date"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("aaID", aaID));
		params.add(new BasicNameValuePair("topn", topn));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		List<ActivitiesItem> list=null;
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {

					JSONArray ja = oj.getJSONArray("activity");
					list=new  ArrayList<ActivitiesItem>();
					int lenth = ja.length();
					for (int i = 0; i < lenth; i++) {
						ActivitiesItem a = new ActivitiesItem();
						JSONObject o = ja.optJSONObject(i);
						a.setActivitiesID(o.optString("AA_ID"));
						a.setActivitiesName(o.optString("AA_Name"));
						a.setBeginTime(o.optString("AA_Begin_Time"));
						a.setEndTime(o.optString("AA_End_Time"));
						a.setPosterUrl(o.optString("AA_Posters"));
						a.setOrganizerName(o.optString("Ac_Organizer_Name"));
						a.setDetailsUrl(o.optString("Ac_Details_Url"));
						list.add(a);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	public int GetActivitiesNumToday(String UO_ID) {
		int num=-1;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "get_today_num"));
		params.add(new BasicNameValuePair("UO_ID", UO_ID));
		
		String result = NetUtils.httpPostUtil(mcontext,
				"http://app.example/admin/Activity/Ac_ActivityAPI.aspx", params);
		
		try {
			JSONObject oj = new JSONObject(result);
			if (!oj.optString("result").equals("ok")) {
				 String errCode =oj.optString("ErrCode");
				 String errMsg =oj.optString("ErrMsg");
			}
			else {
				num=oj.optInt("todaystartnum");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	 public String getActivitiesDetails(String ActivitiesID){
			String s=null;
	  		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Action","get_ac_detail"));
			params.add(new BasicNameValuePair("userID", User.getUserID()));
			params.add(new BasicNameValuePair("AcID",ActivitiesID));
			params.add(new BasicNameValuePair("token",User.getUsertoken()));
			
			String result = NetUtils.httpPostUtil(mcontext,
					"http://app.example/admin/Activity/Ac_ActivityAPI.aspx",
					params);
			try {
				
				JSONObject oj = new JSONObject(result);
		  		if(oj.optString("result").equals("ok")){
		  			s=oj.optString("Ac_Details_Url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
	}
	/**
	 * 新校园 日历 需要获得查询到的活动的信息
	 * @param date
	 * @return  List<CalendarInfoItem>
	 */
	public List<CalendarInfoItem> GetActorNewsInfo(String date) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Action", "GetActorNewsInfo"));
		params.add(new BasicNameValuePair("userID", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("date", date));
		String result = NetUtils.httpPostUtil(mcontext,
				"http://api.app.example/University.ashx", params);
		List<CalendarInfoItem> list = null;
		try {
			JSONObject oj = new JSONObject(result);

			if (!oj.optString("result").equals("ok")) {
				String errCode = oj.optString("ErrCode");
				String errMsg = oj.optString("ErrMsg");
			} else {
				JSONArray ja = oj.getJSONArray("list");
				list = new ArrayList<CalendarInfoItem>();
				int lenth = ja.length();
				for (int i = 0; i < lenth; i++) {
					CalendarInfoItem a = new CalendarInfoItem();
					JSONObject o = ja.optJSONObject(i);
					a.setId(o.optString("id", ""));
					a.setTitle(o.optString("title", ""));
					a.setTime(o.optString("time", ""));
					a.setCount(o.optString("count", ""));
					a.setImgurl(o.optString("imgurl", ""));
					a.setUrl(o.optString("url", ""));
					list.add(a);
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
	
	public List<ContactsItem> GetFriendList() {
        
        String resultString;
        
        LinkedHashMap<String, String> PramasMap=new LinkedHashMap<String, String>();
        
        PramasMap.put("User_ID", User.getUserID());
        PramasMap.put("token", User.getUsertoken());
        
        List<NameValuePair> params=MyUrl.GetParams("GetFriendList",PramasMap);
        resultString=NetUtils.httpPostUtil(mcontext,"http://friends.app.example/friendship/APIFriend.ashx", params);
        List<ContactsItem> list = null;
        try {
            JSONObject oj = new JSONObject(resultString);
            if (oj.optString("Code").equals("0")) {
                list = new ArrayList<ContactsItem>();
                try {
                    JSONArray resultJsonArray;
                    resultJsonArray = oj.getJSONArray("Result");

                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        JSONObject ojitem = (JSONObject) resultJsonArray.get(i);
                        ContactsItem contactsItem = new ContactsItem();
                        contactsItem.setContactId(ojitem.optString("User_ID"));
                        contactsItem.setName(ojitem.optString("User_Name"));
                        contactsItem.setHeadImage(ojitem.optString("User_HeadUrl",""));
                        contactsItem.setNote(ojitem.optString("Notes"));
                        if(contactsItem.getNote().equals("")||contactsItem.getNote().equals("0")||contactsItem.getNote().equals("123")){
                            contactsItem.setNote(contactsItem.getName());
                        }
                        String pinyin = characterParser.getSelling(contactsItem.getName());
                        contactsItem.setIsActivity(1);
                        contactsItem.setDetails("");
                        String sortString = pinyin.substring(0, 1)
                                .toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            contactsItem.setSortLetters(sortString
                                    .toUpperCase());
                        } else {
                            contactsItem.setSortLetters("#");
                        }
                        list.add(contactsItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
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
	
	
    
	 public String sendHeadPicToQiNiuWithReturn(String filepath){
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("userID", User.getUserID()));
	        params.add(new BasicNameValuePair("token", User.getUsertoken()));
	        params.add(new BasicNameValuePair("method", "GetUpHeadPicToken"));
	        
	        Uri uri = Uri.parse(filepath);
	        
	        String result = NetUtils.httpPostUtil(mcontext,"http://friends.app.example/"+"friendship/APIToken.ashx", params);

	        String returnString;
	        
	        try {
	            JSONObject oj = new JSONObject(result);
	            if (oj.optString("Code").equals("0")) {
                    String upLoadToken=oj.optString("Result");
	                returnRedirectString=null;
	                String key = IO.UNDEFINED_KEY;

	                PutExtra extra = new PutExtra();
	                extra.params = new HashMap<String, String>();
	                extra.params.put("x:a", "测试中文信息");
	                      
	                IO.putFile(mcontext, upLoadToken, key, uri, extra, new JSONObjectRet() {
	                    
	                    @Override
	                    public void onProcess(long current, long total) {

	                    }

	                    @Override
	                    public void onSuccess(JSONObject resp) {
	                        String hash = resp.optString("hash", "");
	                        String entryName=resp.optString("key", "");
	                        // 重定向上报
	                        String redirect = "http://head-images.example/" + hash;
	                        String updateData="{\"头像\":\""+redirect+"\"}";
	                        returnRedirectString=redirect;
	                        User.setUserImageUrl(redirect);
	                        User.SaveUserData();
	                        UpdateMyInforTask task = new UpdateMyInforTask(updateData);
	                        task.execute();
	                        
	                    }

	                    @Override
	                    public void onFailure(Exception ex) {

	                    }
	                });
	                returnString=returnRedirectString;
	            } else {
	                returnString=oj.optString("result");
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	            returnString=null;
	        } catch (Exception e) {
	            e.printStackTrace();
	            returnString=null;
	        }
	        return returnString;

	 }
	
	 public void sendHeadPicToQiNiu(String filepath){
	        UploadHeadTask task = new UploadHeadTask(filepath);
	        task.execute();
	    }
	 
	 public void  UpdateMyInforFunc(String updateData){
	        UpdateMyInforTask task = new UpdateMyInforTask(updateData);
	        task.execute();
	    }
	 
}
