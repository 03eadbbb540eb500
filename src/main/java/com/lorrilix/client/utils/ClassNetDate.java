/*
 * Wraps the server's timetable, term-calendar and course requests: each public method builds a
 * list of form parameters, posts it through the shared NetUtils instance, parses the JSON reply
 * and maps it onto the app's data classes. Every request carries the token from the UserInforData
 * field, and all but GetCollageList also send the user id; some add the school id and the current
 * calendar id read from TermsDate. Success means the reply's "msg" equals "ok", except in
 * GetClassTableTime, which tests a numeric "code" of 1. Exceptions raised while parsing a reply
 * are caught inside each method, printed, and turned into a failure return value (null, "", -1 or
 * an error message). GetMyClass is the only method that writes to local storage, replacing the
 * stored classes through ClassManager.
 */
package com.lorrilix.client.utils;

import android.content.Context;

import com.lorrilix.client.R;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassTimeLocaItem;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.TermsItem;
import com.lorrilix.client.tools.BaseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassNetDate {
	private Context mcontext;
	/**
	 * Shared HTTP helper; every method posts through its httpPostUtil together with the stored
	 * context.
	 */
	private NetUtils net;
	/**
	 * Supplies the user id, token and school id added to requests; it is public, so callers can
	 * read the same user data this class sends.
	 */
	public UserInforData User;
	/**
	 * One pattern serves both directions: it formats the date sent by GetSchoolCalender and parses
	 * the term dates in its reply, so server dates in any other form make parse throw and that
	 * method return null.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Keeps the context for network calls, resource strings and the TermsDate and ClassManager
	 * objects built later in the methods.
	 */
	public ClassNetDate(Context context) {
		this.mcontext = context;
		net = new NetUtils();
		
		User = new UserInforData(context);
	}
	
	/**
	 * Fetches the class-period table for the given calendar id and returns the reply's "data"
	 * member as a raw string, leaving its parsing to the caller. Returns null when "code" is not 1
	 * or the reply cannot be parsed; when code is 1 but "data" is missing, optString yields ""
	 * instead.
	 */
	public String GetClassTableTime(String schoolcalendarid){
		String result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("Action", "GetClassTableTime"));
		params.add(new BasicNameValuePair("schoolcalendarid", schoolcalendarid));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
				
		result = net.httpPostUtil(mcontext,
		"https://api.quanquan6.com/Calendar.ashx?", params);
		
		try {
			JSONObject oj = new JSONObject(result);
			// optInt defaults to 0, so a reply without "code" counts as failure.
			if(oj.optInt("code", 0)==1){
				result = oj.optString("data", "");
			}
			else{
				result = null;
			}
		}catch(JSONException e){
			result = null;
			e.printStackTrace();
		}catch(Exception e){
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Asks for the term that contains the given date and returns it as a TermsItem, or null when
	 * the server answers with anything but "ok", an empty data object, or dates that fail to
	 * parse.
	 */
	public TermsItem GetSchoolCalender(Date date){
		TermsItem result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("Action", "GetSchoolCalender"));
		// The date goes out in the same yyyy-MM-dd form the reply is parsed with.
		params.add(new BasicNameValuePair("date", mDateFormat.format(date)));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("universityid", User.getSchoolID()));
				
		String response = net.httpPostUtil(mcontext,
		"https://api.quanquan6.com/Calendar.ashx?", params);
		
		try {
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
			   result  = new TermsItem();
			   JSONObject Data = oj.getJSONObject("data");
			   // An empty JSON object serializes to exactly "{}", meaning no term covers the date;
			   // this check runs after a TermsItem was already created, so that object is
			   // discarded.
			   if(String.valueOf(Data).equals("{}")){
				   result = null;
			   }
			   else{
			      String startString = Data.optString("startdate", "");
			      String endString = Data.optString("enddate", "");
			      
			      String prend = Data.optString("prend", "");
			      String nextstart = Data.optString("enddate", "");
			      // Removes the literal bracketed marker from the term name; a name without it is
			      // left unchanged.
			      String name = Data.optString("name", "").replace("(假期)", "");
			      
			      // Id, dates and name are set only when both bounds are present; getString("id")
			      // throws if the id is missing, which sends the whole call to the catch and a
			      // null result.
			      if(!startString.equals("") && !endString.equals("")){
			          result.setTermID(Data.getString("id"));
			          result.setStartTime(mDateFormat.parse(startString));
			          result.setEndTime(mDateFormat.parse(endString));
			          result.setNextTime(mDateFormat.parse(nextstart));
			          result.setTermName(name);
			      }
				  
			      // Last time falls back to the start date when "prend" is empty. If both are
			      // empty, parsing "" throws ParseException and the method returns null; if the
			      // bounds are missing but prend is set, the caller gets a TermsItem carrying only
			      // the last time.
			      if(!prend.equals("")){
			    	  result.setLastTime(mDateFormat.parse(prend));
				  }
			      else{
			    	  result.setLastTime(mDateFormat.parse(startString));
			      }
			   }
			}
			else{
			   result = null;
			}
		}catch(JSONException e){
			result = null;
			e.printStackTrace();
		}catch(Exception e){
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Loads the colleges of the user's school as id/name pairs, using a different endpoint that
	 * takes an "if" key instead of "Action" and no user id. Returns an empty list when the reply
	 * is "ok" but has no "list_college" array, and null on any other failure.
	 */
	public List<BaseItem> GetCollageList(){
		List<BaseItem> result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("if", "GetCollegeList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("universityid", User.getSchoolID()));
			
		String response = net.httpPostUtil(mcontext,
		"https://if.quanquan6.com/?", params);
		
		try {
			
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
				JSONObject Data = oj.getJSONObject("data");
				JSONArray CollageListJson = Data.optJSONArray("list_college");
				
				result = new ArrayList<BaseItem>();
				
				if(CollageListJson!=null){
					int CollageSize = CollageListJson.length();
					for(int i=0;i<CollageSize;i++){
					   BaseItem collageItem = new BaseItem();	
					   JSONObject CollageData = CollageListJson.optJSONObject(i);
					   // collegeid is read as an int and turned back into text, so a missing id
					   // becomes "0"; optJSONObject returns null for a non-object entry, and the
					   // resulting NullPointerException is caught below, making the whole list
					   // null.
					   collageItem.setId(String.valueOf(CollageData.optInt("collegeid")));
					   collageItem.setName(CollageData.optString("collegename"));
					   result.add(collageItem);
					}
				  }
			}
			else{
			   result = null;
			}
		}catch(JSONException e){
			result = null;
			e.printStackTrace();
		}catch(Exception e){
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Searches one page of the current term's classes; the calendar id comes from TermsDate at
	 * call time, not from a parameter. Filters are passed through as text, and concatenating with
	 * "" turns a null weekday, startnum or collegeid into the string "null".
	 */
	public List<ClassItem> GetClassList(String KeyWords ,String Page,String pageSize,int selected ,String weekday,String startnum,String collegeid){
		List<ClassItem> result = null;
		TermsDate mTermsDate = new TermsDate(mcontext);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("action", "GetClassList"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("schoolcalendarid", mTermsDate.getID()));
		params.add(new BasicNameValuePair("keywords", KeyWords));
		params.add(new BasicNameValuePair("page", Page));
		params.add(new BasicNameValuePair("pagesize", pageSize));
		params.add(new BasicNameValuePair("universityid", User.getSchoolID()));
		params.add(new BasicNameValuePair("selected", "" + selected));
		params.add(new BasicNameValuePair("weekday", "" + weekday));
		params.add(new BasicNameValuePair("startnum", "" + startnum));
		params.add(new BasicNameValuePair("collegeid", "" + collegeid));
		
		String response = net.httpPostUtil(mcontext,
		"https://api.quanquan6.com/Curriculum.ashx", params);
		
		// Prints the raw reply to standard output before parsing.
		System.out.println("the class list is "+response);
		
		try {
			
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
				JSONObject Data = oj.getJSONObject("data");
				JSONArray ClassListJson = Data.optJSONArray("list_class");
				
				// An "ok" reply without "list_class" yields an empty list rather than null, so
				// callers can tell no results from a failed request.
				result = new ArrayList<ClassItem>();
				
				if(ClassListJson!=null){
				      int ClassSize = ClassListJson.length();
				      for(int i=0;i<ClassSize;i++){
					     ClassItem classItem =  new ClassItem();
					     JSONObject ClassData = ClassListJson.getJSONObject(i);
					     classItem.setClassID(ClassData.optString("classid", ""));
					     classItem.setClassName(ClassData.optString("name", ""));
					     classItem.setTeacher(ClassData.optString("teacher", ""));
					     // setAttendNubmer receives "count" and setStatus receives "selected",
					     // both defaulting to 0.
					     classItem.setAttendNubmer(ClassData.optInt("count",0));
					     classItem.setStatus(ClassData.optInt("selected", 0));
					     // Each entry in "ctlist" becomes one ClassTimeLocaItem tagged with its
					     // parent class's id.
					     JSONArray ClassTimeListJson = ClassData.optJSONArray("ctlist");
					     if(ClassTimeListJson!=null){
					    		int ClassTimeSize = ClassTimeListJson.length();
					    		for(int j=0;j<ClassTimeSize;j++){
					    		  ClassTimeLocaItem classtime = new ClassTimeLocaItem();
					    		  JSONObject classtimeJson = ClassTimeListJson.getJSONObject(j);
					    		  classtime.setClassID(ClassData.optString("classid", ""));
					    		  classtime.setStart(classtimeJson.optInt("startnum", 0));
					    		  classtime.setLenth(classtimeJson.optInt("offset", 0));
					    		  classtime.setDays(classtimeJson.optInt("weekday", 0));
					    		  classtime.setClassroom(classtimeJson.optString("place", ""));
					    		  
					    		  String weekString = classtimeJson.optString("techweek", "");
					    		  // techweek is a comma-separated list of week numbers. Example:
					    		  // "1,2,,5" splits to "1","2","","5" and gives [1, 2, 5]; an
					    		  // empty string splits to a single "" and gives an empty list. A
					    		  // non-numeric piece makes parseInt throw, and the catch turns
					    		  // the whole result into null, not just that class.
					    		  String []tmp = weekString.split(",");
					    		  List<Integer>	weeks = new ArrayList<Integer>();
					    		  for(int k=0;k<tmp.length;k++){
					    			  if(!"".equals(tmp[k])) weeks.add(Integer.parseInt(tmp[k]));
					    		  }
					    		  
					    		  classtime.setWeeks(weeks);
					    		  classItem.addClasstime(classtime);
					    		}
					      }
				       
					     result.add(classItem);
					  }
				  }
			}
			else{
			   result = null;
			}
		}catch(JSONException e){
			result = null;
			e.printStackTrace();
		}catch(Exception e){
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Fetches one page of recommended classes for the current calendar; the reply is parsed the
	 * same way as in GetClassList, with the same empty-list and null rules. Page and pageString
	 * are sent as "page" and "pagesize".
	 */
	public List<ClassItem> GetRecommendClass(String Page, String pageString) {
		List<ClassItem> result = null;
		TermsDate mTermsDate = new TermsDate(mcontext);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("Action", "GetRecommendClass"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("schoolcalendarid", mTermsDate.getID()));
		params.add(new BasicNameValuePair("universityid", User.getSchoolID()));
		params.add(new BasicNameValuePair("page", Page));
		params.add(new BasicNameValuePair("pagesize", pageString));
		
		String response = net.httpPostUtil(mcontext,
		"https://api.quanquan6.com/Curriculum.ashx", params);
		
		try{
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
				JSONObject Data = oj.getJSONObject("data");
				JSONArray ClassListJson = Data.optJSONArray("list_class");
				
				result = new ArrayList<ClassItem>();
				
				if(ClassListJson != null){
					int ClassSize = ClassListJson.length();
					for(int i = 0; i < ClassSize; i++){
						ClassItem classItem = new ClassItem();
						JSONObject ClassData = ClassListJson.getJSONObject(i);
						classItem.setClassID(ClassData.optString("classid", ""));
						classItem.setClassName(ClassData.optString("name", ""));
						classItem.setTeacher(ClassData.optString("teacher", ""));
						classItem.setAttendNubmer(ClassData.optInt("count", 0));
						classItem.setStatus(ClassData.optInt("selected", 0));
						
						JSONArray ClassTimeListJson = ClassData.optJSONArray("ctlist");
						if(ClassTimeListJson != null){
							int ClassTimeSize = ClassTimeListJson.length();
							for(int j = 0; j < ClassTimeSize; j++){
								ClassTimeLocaItem classtime = new ClassTimeLocaItem();
								JSONObject classtimeJson = ClassTimeListJson.getJSONObject(j);
								classtime.setClassID(ClassData.optString("classid", ""));
								classtime.setStart(classtimeJson.optInt("startnum", 0));
								classtime.setLenth(classtimeJson.optInt("offset", 0));
								classtime.setDays(classtimeJson.optInt("weekday", 0));
								classtime.setClassroom(classtimeJson.optString("place", ""));
								
								// Same week parsing as GetClassList: empty pieces are skipped and
								// a bad number discards the whole page.
								String weekString = classtimeJson.optString("techweek", "");
								String []tmp = weekString.split(",");
								List<Integer> weeks = new ArrayList<Integer>();
								for(int k = 0; k < tmp.length; k++){
									if(!"".equals(tmp[k])) weeks.add(Integer.parseInt(tmp[k]));
								}
								
								classtime.setWeeks(weeks);
								classItem.addClasstime(classtime);
							}
						}
						result.add(classItem);
					}
				} 
			}else{
				result = null;
			}
		}catch(JSONException e){
			result = null;
			e.printStackTrace();
		}catch(Exception e){
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Loads the full details of one class, including fields the list requests do not map, its time
	 * slots from "list_time" and its classmates from "list_classmate". Returns null for a non-"ok"
	 * reply or any parse error.
	 */
	public ClassItem GetClassInfo(String classid){
		ClassItem result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("Action", "GetClassInfo"));
		params.add(new BasicNameValuePair("classid", classid));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		
		String response = net.httpPostUtil(mcontext,
		"https://api.quanquan6.com/Curriculum.ashx", params);
		
		try {
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
				JSONObject Data  = oj.getJSONObject("data");
				result = new ClassItem();
				result.setClassID(Data.optString("classid", ""));
				result.setClassName(Data.optString("name", ""));
				result.setTeacher(Data.optString("teacher", ""));
				result.setAttendNubmer(Data.optInt("count",0));
				result.setQuanQuanID(Data.optString("quanquan", ""));
				result.setAcademy(Data.optString("orgname", ""));
				result.setType(Data.optString("ctype", ""));
				result.setCredit(Data.optString("credit", ""));
				result.setCreator(Data.optString("adduser", ""));
				
				JSONArray ClassTimeListJson = Data.optJSONArray("list_time");
				if(ClassTimeListJson!=null){
		    		int ClassTimeSize = ClassTimeListJson.length();
		    		for(int j=0;j<ClassTimeSize;j++){
		    		  ClassTimeLocaItem classtime = new ClassTimeLocaItem();
		    		  JSONObject classtimeJson = ClassTimeListJson.getJSONObject(j);
		    		  // Slots take the class id from the class object, not from the slot entry.
		    		  classtime.setClassID(Data.optString("classid", ""));
		    		  classtime.setStart(classtimeJson.optInt("startnum", 0));
		    		  classtime.setLenth(classtimeJson.optInt("offset", 0));
		    		  classtime.setDays(classtimeJson.optInt("weekday", 0));
		    		  classtime.setClassroom(classtimeJson.optString("palce", ""));
		    		  
		    		  String weekString = classtimeJson.optString("techweek", "");
		    		  String []tmp = weekString.split(",");
		    		  List<Integer>	weeks = new ArrayList<Integer>();
		    		  for(int k=0;k<tmp.length;k++){
		    			  if(!"".equals(tmp[k])) weeks.add(Integer.parseInt(tmp[k]));
		    		  }
		    		  
		    		  classtime.setWeeks(weeks);
		    		  result.addClasstime(classtime);
		    		}
				}
				
				JSONArray ClassMateListJson = Data.optJSONArray("list_classmate");
				// setClassMateList is only called when the array is present; without it the new
				// ClassItem keeps whatever list it starts with.
				if(ClassMateListJson!=null){
		    		int ClassMateSize = ClassMateListJson.length();
		    		ArrayList<ClassItem.ClassMate> ClassMateList = new ArrayList<ClassItem.ClassMate>();
		    		for(int j=0;j<ClassMateSize;j++){
		    		  ClassItem.ClassMate classMate = new ClassItem.ClassMate();
		    		  JSONObject classMateJson = ClassMateListJson.getJSONObject(j);
		    		  // Here a classmate's id comes from "uid", whereas UpdateClassmate reads
		    		  // "userid".
		    		  classMate.setMateID(classMateJson.optString("uid", ""));
		    		  classMate.setHeadImage(classMateJson.optString("facepath", ""));
		    		  ClassMateList.add(classMate);
		    		}
		    		
		    		result.setClassMateList(ClassMateList);
				}
				
			}else{
				result = null;
			}
		}catch(JSONException e){
			result = null;
			e.printStackTrace();
		}catch(Exception e){
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Creates a class on the server from the caller-built reqdata string, tied to the current
	 * calendar and school. Returns the new id from the reply's top-level "classid" (optString
	 * gives "" if missing), "" when the reply is not "ok", and null when it cannot be parsed, so
	 * callers must check both null and empty.
	 */
	public String AddClassInfo(String reqdata) {
		String result = null;
		TermsDate mTermsDate = new TermsDate(mcontext);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("action", "AddClassInfo"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("schoolcalendarid", mTermsDate.getID()));
		params.add(new BasicNameValuePair("universityid", User.getSchoolID()));
		params.add(new BasicNameValuePair("reqdata", reqdata));
		
		String response = net.httpPostUtil(mcontext, "https://api.quanquan6.com/Curriculum.ashx", params);
		
		try{
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
				result = oj.optString("classid");
			}else{
				result = "";
			}
		}catch(JSONException e){
			result = null;
			e.printStackTrace();
		}catch(Exception e){
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Sends edited class data the same way as AddClassInfo and uses the same three-way result: the
	 * top-level "classid", "" for a non-"ok" reply, null for a parse failure.
	 */
	public String UpdateClassInfo(String reqdata) {
		String result = null;
		TermsDate mTermsDate = new TermsDate(mcontext);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("action", "UpdateClassInfo"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("schoolcalendarid", mTermsDate.getID()));
		params.add(new BasicNameValuePair("universityid", User.getSchoolID()));
		params.add(new BasicNameValuePair("reqdata", reqdata));
		
		String response = net.httpPostUtil(mcontext, "https://api.quanquan6.com/Curriculum.ashx", params);
		
		try{
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
				result = oj.optString("classid");
			}else{
				result = "";
			}
		}catch(JSONException e){
			result = null;
			e.printStackTrace();
		}catch(Exception e){
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Downloads the user's own classes and rebuilds the local class store from them, returning the
	 * number of classes in the reply, 0 when the reply is "ok" but has no "list_class", and -1 on
	 * failure.
	 */
	public int GetMyClass(){
		int result = 0;
		new TermsDate(mcontext);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("action", "GetMyClass"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		
		String response = net.httpPostUtil(mcontext, "https://api.quanquan6.com/Curriculum.ashx", params);
		try {
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
				JSONObject Data = oj.getJSONObject("data");
				JSONArray ClassListJson = Data.optJSONArray("list_class");
				
				ClassManager classMag = new ClassManager(mcontext);
				// The store is cleared before any class is parsed. If a later entry throws, the
				// method returns -1 with only the classes before it saved; a non-"ok" reply never
				// reaches this point and leaves the store untouched.
				classMag.ClearData();

				if(ClassListJson!=null){
				      int ClassSize = ClassListJson.length();
				      // The count is taken from the array length before parsing, so it is the
				      // number of classes received, and it is replaced by -1 if any entry fails.
				      result = ClassSize;
				      for(int i=0;i<ClassSize;i++){
					     ClassItem classItem =  new ClassItem();
					     JSONObject ClassData = ClassListJson.getJSONObject(i);
					     classItem.setClassID(ClassData.optString("classid", ""));
					     classItem.setClassName(ClassData.optString("name", ""));
					     classItem.setTeacher(ClassData.optString("teacher", ""));
					     classItem.setAttendNubmer(ClassData.optInt("count", 0));
					     
					     JSONArray ClassTimeListJson = ClassData.optJSONArray("list_time");
					     if(ClassTimeListJson!=null){
					    		int ClassTimeSize = ClassTimeListJson.length();
					    		for(int j=0;j<ClassTimeSize;j++){
					    		  ClassTimeLocaItem classtime = new ClassTimeLocaItem();
					    		  JSONObject classtimeJson = ClassTimeListJson.getJSONObject(j);
					    		  classtime.setClassID(ClassData.optString("classid", ""));
					    		  classtime.setStart(classtimeJson.optInt("startnum", 0));
					    		  classtime.setLenth(classtimeJson.optInt("offset", 0));
					    		  classtime.setDays(classtimeJson.optInt("weekday", 0));
					    		  classtime.setClassroom(classtimeJson.optString("palce", ""));
					    		  
					    		  String weekString = classtimeJson.optString("techweek", "");
					    		  // Week strings here may carry a "w" before each number, which is
					    		  // stripped, and empty pieces are not skipped. Example: "w1,w3"
					    		  // becomes "1,3" and gives [1, 3], while "1,,3" throws on the
					    		  // empty piece and ends the call with -1. An empty techweek
					    		  // leaves setWeeks uncalled.
					    		  if(!"".equals(weekString)){
					    			  weekString = weekString.replace("w", "");
					    			  String []tmp = weekString.split(",");
					    			  List<Integer>	weeks = new ArrayList<Integer>();
					    			  for(int k = 0; k < tmp.length; k++){
					    				  weeks.add(Integer.parseInt(tmp[k]));
					    			  }
					    			  classtime.setWeeks(weeks);
					    		  }
					    		  
					    		  classItem.addClasstime(classtime);
					    		}
					      }
					     // Each class is written to the store as soon as it is parsed, with its
					     // time slots already attached.
					     classMag.createClass(classItem);
					  }
				  }
			}else{
				result = -1;
			}
		}catch(JSONException e){
			result = -1;
			e.printStackTrace();
		}catch(Exception e){
			result = -1;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Refreshes the attendee count, QuanQuanID and classmate list of an existing class. The result
	 * is the same object as the argument, so fields are written in place; on failure null is
	 * returned, yet fields set before the error stay changed on the caller's object.
	 */
	public ClassItem UpdateClassmate(ClassItem classItem, int count){
		ClassItem result = classItem;
		new TermsDate(mcontext);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("action", "UpdateClassmate"));
		// classItem is dereferenced before the try block, so a null argument throws to the caller
		// instead of returning null.
		params.add(new BasicNameValuePair("classid", classItem.getClassID()));
		// A count of -1 leaves the "count" parameter out of the request; any other value is sent.
		if(count != -1){
			params.add(new BasicNameValuePair("count", String.valueOf(count)));
		}
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		
		String response = net.httpPostUtil(mcontext, "https://api.quanquan6.com/Curriculum.ashx", params);
		try {
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
				JSONObject Data = oj.getJSONObject("data");
				// The attendee count becomes 0 when the reply omits "count".
				result.setAttendNubmer(Data.optInt("count", 0));
				result.setQuanQuanID(Data.optString("quanquan", ""));
				
				JSONArray ClassMateListJson = Data.optJSONArray("list_classmate");
				if(ClassMateListJson!=null){
		    		int ClassMateSize = ClassMateListJson.length();
		    		ArrayList<ClassItem.ClassMate> ClassMateList = new ArrayList<ClassItem.ClassMate>();
		    		for(int j=0;j<ClassMateSize;j++){
		    		  ClassItem.ClassMate classMate = new ClassItem.ClassMate();
		    		  JSONObject classMateJson = ClassMateListJson.getJSONObject(j);
		    		  // Classmates here also carry their real name and are keyed by "userid".
		    		  classMate.setMateID(classMateJson.optString("userid", ""));
		    		  classMate.setHeadImage(classMateJson.optString("facepath", ""));
		    		  classMate.setRealname(classMateJson.optString("realname", ""));
		    		  ClassMateList.add(classMate);
		    		}
		    		
		    		result.setClassMateList(ClassMateList);
				}
			}else{
				result = null;
			}
		}catch(JSONException e){
			result = null;
			e.printStackTrace();
		}catch(Exception e){
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Adds the class to the user's selection and returns "ok" on success, the server's "msg" text
	 * otherwise, or the app's getdata_error string when the reply cannot be parsed; no return path
	 * gives null, so callers can show the result directly.
	 */
	public String SelectClass(String classID){
		String result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("action", "SelectClass"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("classid", classID));
		
		String response = net.httpPostUtil(mcontext, "https://api.quanquan6.com/Curriculum.ashx", params);
		try {
			JSONObject oj = new JSONObject(response);
			// Only an exact, case-sensitive "ok" counts as success; a missing "msg" yields "" and
			// that empty string is returned as the message.
			if(oj.optString("msg").equals("ok")){
				result = "ok";
			}else{
				result = oj.optString("msg");
			}
		}catch(JSONException e){
			result = mcontext.getString(R.string.getdata_error);
			e.printStackTrace();
		}catch(Exception e){
			result = mcontext.getString(R.string.getdata_error);
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Removes the class from the user's selection with the same request shape and result rules as
	 * SelectClass: "ok", the server message, or the localized error text. It does not touch the
	 * local store, which only GetMyClass rebuilds.
	 */
	public String DeleteMyClass(String classID){
		String result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("action", "DeleteMyClass"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("classid", classID));
		
		String response = net.httpPostUtil(mcontext, "https://api.quanquan6.com/Curriculum.ashx", params);
		try {
			JSONObject oj = new JSONObject(response);
			if(oj.optString("msg").equals("ok")){
				result = "ok";
			}else{
				result = oj.optString("msg");
			}
		}catch(JSONException e){
			result = mcontext.getString(R.string.getdata_error);
			e.printStackTrace();
		}catch(Exception e){
			result = mcontext.getString(R.string.getdata_error);
			e.printStackTrace();
		}
		
		return result;
	}
	
}
