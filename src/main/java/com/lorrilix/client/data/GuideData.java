/*
 * Holds the guide flags and the current customer-service contact. The constructor loads them from
 * the "CurriCulum" preferences file, and SaveSettingData writes them back. The cached service list
 * is kept as one JSON string holding a "ServiceList" array: getServiceCacheJson() parses it into
 * ContactsItem objects, and getServiceCacheJson(List) rebuilds it. SaveSettingData parses the
 * cache, appends the current service and rewrites it, so values passed to the setters persist only
 * after a save. getService looks up a cached entry by ID.
 */
package com.lorrilix.client.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorrilix.client.database.ContactsItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideData {
	private Context mcontext;
	private boolean CurriCulumFirst = false;
	private boolean CurriCulumRecommend = false;
    private String serviceName;
	private String serviceID;
	private String serviceImage;
	private String SerViceCache;


	public GuideData(Context mcontext) {
		// Each field falls back to its default when its key is absent; if the cache string cannot
		// be parsed, getServiceCacheJson() yields an empty list.
		SharedPreferences sp = mcontext.getSharedPreferences("CurriCulum",
				Context.MODE_APPEND);
		CurriCulumFirst = sp.getBoolean("CurriCulumFirst", false);
		CurriCulumRecommend = sp.getBoolean("CurriCulumRecommend", false);
        serviceName=sp.getString("serviceName","客服");
        serviceID=sp.getString("serviceID","");
        serviceImage=sp.getString("serviceImage","");
		SerViceCache=sp.getString("SerViceCache","");

		this.mcontext = mcontext;
	}
	
	
	public void logoff() {
		SharedPreferences sp = mcontext.getSharedPreferences("CurriCulum",
				Context.MODE_APPEND);
		// Removes every key in the file, so a new GuideData sees only defaults, but this instance
		// keeps its field values, and a later SaveSettingData on it writes them back.
		sp.edit().clear().commit();
	}
	
	public void SaveSettingData() {
		
		SharedPreferences sp = mcontext.getSharedPreferences("CurriCulum", Context.MODE_APPEND);
		// Clearing first drops every key not rewritten below. The service list still survives,
		// because it is rebuilt from the SerViceCache field of this instance.
		sp.edit().clear().commit();
		SharedPreferences.Editor spEd = sp.edit();
		spEd.putBoolean("CurriCulumFirst", CurriCulumFirst);
		spEd.putBoolean("CurriCulumRecommend", CurriCulumRecommend);
        spEd.putString("serviceName", serviceName);
        spEd.putString("serviceID",serviceID);
        spEd.putString("serviceImage",serviceImage);

		// Append the current service to the cached service list
		List<ContactsItem>list=getServiceCacheJson();
		ContactsItem c=new ContactsItem();
		c.setNote("客服");
		c.setName(serviceName);
		c.setContactId(serviceID);
		c.setHeadImage(serviceImage);
        list.add(c);
		// The field is updated as well as the stored key, so a later save on this same instance
		// appends to the new list rather than the one loaded at construction.
		SerViceCache = getServiceCacheJson(list);
		spEd.putString("SerViceCache", SerViceCache);
		spEd.commit();
		
	}

	
	public boolean isCurriCulumFirst() {
		return CurriCulumFirst;
	}

	public void setCurriCulumFirst(boolean curriCulumFirst) {
		CurriCulumFirst = curriCulumFirst;
	}
	
	public boolean isCurriCulumRecommend() {
		return CurriCulumRecommend;
	}

	public void setCurriCulumRecommend(boolean curriCulumRecommend) {
		CurriCulumRecommend = curriCulumRecommend;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceImage(String serviceImage) {
		this.serviceImage = serviceImage;
	}

	/**
	 * Built only from the current fields, without reading the cache; unlike parsed cache entries
	 * it keeps the stored serviceImage and sets an empty sort name.
	 */
	public ContactsItem getLastService(){

		ContactsItem c=new ContactsItem();
		c.setNote("客服");
		c.setName(serviceName);
		c.setSortName("");
		c.setContactId(serviceID);
		c.setHeadImage(serviceImage);
		return c;
    }

	/**
	 * Parses the cache on every call and scans it in order; returns null when no entry has this
	 * ID.
	 */
	public ContactsItem getService(String ID){
		List<ContactsItem>list=getServiceCacheJson();
	    for(ContactsItem item:list){
             if(item.getContactId().equals(ID)){
				 return item;
			 }
		}
		return null;
	}

	/**
	 * Serializes the service list to JSON under the "ServiceList" key.
	 */
	public String getServiceCacheJson(List<ContactsItem>list){

		// Ordered maps keep the JSON key order; "serviceNode" is the same key the parser reads
		// back. One item gives
		// {"ServiceList":[{"serviceID":…,"serviceName":…,"serviceImage":…,"serviceNode":…}]}.
		List<LinkedHashMap<String,Object >>map=new ArrayList<LinkedHashMap<String,Object >>();
		for(ContactsItem c:list){
			LinkedHashMap<String,Object > PramasMap= new LinkedHashMap<String,Object >();
			PramasMap.put("serviceID", c.getContactId());
			PramasMap.put("serviceName", c.getName());
			PramasMap.put("serviceImage", c.getHeadImage());
			PramasMap.put("serviceNode", c.getNote());
			map.add(PramasMap);
		}
		LinkedHashMap<String,Object > result= new LinkedHashMap<String,Object >();
		result.put("ServiceList",map);
		Gson gson = new Gson();
		return gson.toJson(result);
	}

	public List<ContactsItem> getServiceCacheJson() {


		List<ContactsItem> list = new ArrayList<ContactsItem>();
		// Both catch blocks only print the trace, so a failure returns the entries parsed before
		// it, possibly none.
		try {
			JSONArray ja = new JSONObject(SerViceCache).getJSONArray("ServiceList");
			for(int i = 0;i<ja.length();i++){
				JSONObject jo = ja.getJSONObject(i);
				ContactsItem c = new ContactsItem();
				c.setContactId(jo.optString("serviceID", ""));
				c.setName(jo.optString("serviceName", ""));
				// A missing note key falls back to the same default label used when saving.
				c.setNote(jo.optString("serviceNode","客服"));
				// Every parsed entry gets this same fixed avatar address; the stored serviceImage
				// value is never read back here.
				c.setHeadImage("http://www.chatapp.example/images/service_avatar.png");
				list.add(c);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


}
