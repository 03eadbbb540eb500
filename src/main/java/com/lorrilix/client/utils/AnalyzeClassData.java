/*
 * Wraps a campus web API in blocking calls that cover course import, friends' timetables, student
 * leave requests, profile pictures, user relationships and application approvals. Each public
 * method builds a form-parameter list that starts with an "if" operation name and the session
 * token. Most also add the user id, role id and role type read from the shared UserInforData. The
 * method posts the list through NetUtils.httpPostUtil and turns the JSON reply into model objects
 * or status strings. Success is judged by "code" equal to "1" in some methods and by "msg" equal
 * to "ok" in others. Failures come back as null, as a server message string, as a Handler message,
 * or as text left in a static field of a screen class.
 */
package com.lorrilix.client.utils;

import android.content.Context;
import android.os.Handler;

import com.lorrilix.client.ChatAdapter;
import com.lorrilix.client.ClassImportDeanOffice;
import com.lorrilix.client.ManageDeclarationActivity;
import com.lorrilix.client.ManageDeclarationDetailsActivity;
import com.lorrilix.client.ManageDeclarationerActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassTimeLocaItem;
import com.lorrilix.client.data.ManageDeclarationDetailsData;
import com.lorrilix.client.data.ManageDeclarationItem;
import com.lorrilix.client.data.ManageDeclarationerItem;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.StudentAskForLeaveDefaultItem;
import com.lorrilix.client.database.StudentAskForLeaveListItem;
import com.lorrilix.client.database.StudentAskForLeavePublishData;
import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeClassData 
{
	/**
	 * Used both for the HTTP call and for loading the localized error string in IsCanImportClass.
	 */
	private Context mcontext;
	/**
	 * Built once in the constructor. Every request reads the token and ids from it at call time,
	 * so the values it holds when a method runs are the ones that get sent.
	 */
	public UserInforData User;
	public AnalyzeClassData(Context context)
	{
		this.mcontext=context;
		// Created from the same context so that the login data and the network calls share one
		// Context.
		User=new UserInforData(context);
	}
	// 检查当前是否可以导入课程
	public String IsCanImportClass()
	{
		// Only the operation name and the token are sent. No user id or role is needed for this
		// check.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "GetIfCanCatchCouses"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		String result = NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(result);
			// optString returns "" for a missing key, so a reply with no code skips this branch
			// and returns msg, which is itself "" if absent.
			if(oj.optString("code").equals("1"))
			{
				JSONObject Ojb=oj.getJSONObject("data");
				return Ojb.getString("result");
			}
			// The server text and a successful data.result come back through the same String, so
			// callers cannot tell them apart by type alone.
			return oj.optString("msg");
		} catch (JSONException e) 
		{
			e.printStackTrace();
			// A reply that is not a JSON object makes the JSONObject constructor throw, and the
			// user then gets the localized getdata_error text instead of raw server output.
			return mcontext.getString(R.string.getdata_error);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any other runtime failure during parsing is reported with the same localized text as
			// a JSON error.
			return mcontext.getString(R.string.getdata_error);
		}
	}
	// 获取可以导入的课程数据
	// 参数：用户名、密码、ismaster、用于发送失败消息(7失败、9教务系统错误)的handler
	public ArrayList<ClassItem> GetImportClassList(String UserName,String PassWord,String ismaster,Handler handler)
	{
		// The current term's id from TermsDate goes out under the shoolcalendar key, so the server
		// returns courses for that term only.
		TermsDate mTermsDate=new TermsDate(mcontext);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "GetCatchCourses"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("name", UserName));
		// The login name, password and ismaster flag are passed through unchanged from the caller.
		params.add(new BasicNameValuePair("pwd", PassWord));
		params.add(new BasicNameValuePair("ismaster", ismaster));
		params.add(new BasicNameValuePair("shoolcalendar", mTermsDate.getID()));
		String result = NetUtils.httpPostUtil(mcontext, "https://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(result);
			// Three outcomes: code "1" yields a list, code "3" is a registrar-side problem
			// reported as message 9, and anything else becomes message 7.
			if(oj.optString("code").equals("1"))
			{
				JSONObject Data=oj.getJSONObject("data");
				// optJSONArray gives null when list_class is missing, so a success reply without
				// it returns an empty list, never null. Null from this method always means
				// failure.
				JSONArray ClassListJson=Data.optJSONArray("list_class");
				ArrayList<ClassItem> list=new ArrayList<ClassItem>();
				if(ClassListJson!=null)
				{
					int ClassSize=ClassListJson.length();
					for(int i=0;i<ClassSize;i++)
					{
						ClassItem classItem=new ClassItem();
						JSONObject ClassData=ClassListJson.getJSONObject(i);
						classItem.setClassID(ClassData.optString("classid", ""));
						classItem.setClassName(ClassData.optString("name", ""));
						classItem.setTeacher(ClassData.optString("teacher", ""));
						// Missing count defaults to 0 and missing selected defaults to 1, so an
						// entry without a selection flag is treated as status 1.
						classItem.setAttendNubmer(ClassData.optInt("count", 0));
						classItem.setStatus(ClassData.optInt("selected", 1));
						// A course with no ctlist array keeps an empty time list but is still
						// added to the result.
						JSONArray ClassTimeListJson=ClassData.optJSONArray("ctlist");
						if(ClassTimeListJson!=null)
						{
							int ClassTimeSize=ClassTimeListJson.length();
							for(int j=0;j<ClassTimeSize;j++)
							{
								ClassTimeLocaItem classtime=new ClassTimeLocaItem();
								JSONObject classtimeJson=ClassTimeListJson.getJSONObject(j);
								// Each time slot copies its parent's classid so that it can later
								// be matched back to the course it came from.
								classtime.setClassID(ClassData.optString("classid", ""));
								classtime.setStart(classtimeJson.optInt("startnum", 0));
								// The server's offset field is stored as the slot length, next to
								// startnum as the start.
								classtime.setLenth(classtimeJson.optInt("offset", 0));
								classtime.setDays(classtimeJson.optInt("weekday", 0));
								classtime.setClassroom(classtimeJson.optString("place", ""));
								// The comma-separated week list is split into integers. For
								// example, "1,2,3" gives [1,2,3], and "" splits to [""], which is
								// skipped, so the list is empty.
								String weekString=classtimeJson.optString("techweek", "");
								String [] tmp=weekString.split(",");
								List<Integer> weeks=new ArrayList<Integer>();
								for(int k=0;k<tmp.length;k++)
									if(!"".equals(tmp[k])) weeks.add(Integer.parseInt(tmp[k]));
								classtime.setWeeks(weeks);
								classItem.addClasstime(classtime);
							}
						}
						list.add(classItem);
					}
				}
				return list;
			}
			else if(oj.optString("code").equals("3"))//教务系统问题错误
			{
				// The message must be stored in ClassImportDeanOffice.result before message 9 is
				// sent, so that the handler finds it when it runs.
				ClassImportDeanOffice.result=oj.optString("msg");
				handler.sendEmptyMessage(9);
				return null;
			}
			else							
			{
				// Any other code sends 7 with no text, and the server's msg is dropped.
				handler.sendEmptyMessage(7);
				return null;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			// Parse failures are signalled exactly like a server rejection, with message 7 and
			// null.
			handler.sendEmptyMessage(7);
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			handler.sendEmptyMessage(7);
			return null;
		}
	}
	// 获取离校请假详情
	// 参数：离校请假的ha_id值、审批角色
	public StudentAskForLeaveDefaultItem GetLeaveSchoolData(String ha_id,BaseItem Role)
	{
		// Asks for one leave record. ha_type is fixed to "0" here, and the approver role's id is
		// sent as rolecheck.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "GetLeaveInfo"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("ha_id", ha_id));
		params.add(new BasicNameValuePair("ha_type", "0"));
		params.add(new BasicNameValuePair("rolecheck", Role.getId()));
		String result = NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(result);
			// On code "1" the data object is copied field by field. Missing strings become ""
			// through optString, and missing times become 0 through optLong.
			if(oj.optString("code").equals("1"))
			{
				StudentAskForLeaveDefaultItem item=new StudentAskForLeaveDefaultItem();
				JSONObject o=oj.getJSONObject("data");
				item.setHa_type(o.optString("ha_type"));
				item.setUsername(o.optString("username"));
				item.setSex(o.optString("sex"));
				item.setSchoolno(o.optString("schoolno"));
				item.setClassno(o.optString("classno"));
				item.setDormino(o.optString("dormino"));
				item.setPhoneno(o.optString("phoneno"));
				item.setAttach_type(o.optString("attach_type"));
				item.setAttach_name(o.optString("attach_name"));
				item.setAttach_address(o.optString("attach_address"));
				ArrayList<BaseItem> instructor_list=new ArrayList<BaseItem>();
				// Each instructor entry becomes a BaseItem: userid is stored as id, adminuserid as
				// flag, username as name, and selected as selected.
				JSONArray oa=o.optJSONArray("instructor_list");
				for(int i=0;i<oa.length();i++)
				{
					BaseItem item1=new BaseItem();
					JSONObject jsonObject=oa.optJSONObject(i);
					item1.setId(jsonObject.optString("userid"));
					item1.setFlag(jsonObject.optString("adminuserid"));
					item1.setName(jsonObject.optString("username"));
					item1.setSelected(jsonObject.optString("selected"));
					instructor_list.add(item1);
				}
				// The instructor list is attached before the family, contact and travel fields,
				// which come straight from the same data object.
				item.setInstructor_list(instructor_list);
				item.setType_id(o.optString("type_id"));
				item.setFather_name(o.optString("father_name"));
				item.setFather_phone(o.optString("father_phone"));
				item.setMother_name(o.optString("mother_name"));
				item.setMother_phone(o.optString("mother_phone"));
				item.setEmergency_name(o.optString("emergency_name"));
				item.setEmergency_phone(o.optString("emergency_phone"));
				item.setPrefect_name(o.optString("prefect_name"));
				item.setPrefect_phone(o.optString("prefect_phone"));
				item.setMonitor_name(o.optString("monitor_name"));
				item.setMonitor_phone(o.optString("monitor_phone"));
				item.setHeadmaster_name(o.optString("headmaster_name"));
				item.setHeadmaster_phone(o.optString("headmaster_phone"));
				// Leave and return times are read as long values and stored as given, without
				// conversion.
				item.setLeave_time(o.optLong("leave_time"));
				item.setBack_time(o.optLong("back_time"));
				item.setIf_abroad(o.optString("if_abroad"));
				item.setDes_province(o.optString("des_province"));
				item.setDes_city(o.optString("des_city"));
				item.setDes_country(o.optString("des_country"));
				item.setDes_district(o.optString("des_district"));
				item.setTfc_type(o.optString("tfc_type"));
				item.setTfc_detail(o.optString("tfc_detail"));
				item.setHa_content(o.optString("ha_content"));
				item.setHa_stateid(o.optString("ha_stateid"));
				item.setHa_state(o.optString("ha_state"));
				item.setHa_advice(o.optString("ha_advice"));
				return item;
			}
			else
			{
				// Any non-1 code returns null and drops the server message. Exceptions also give
				// null, so a caller sees the same result for both cases.
				return null;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	// 获取活动请假详情
	// 参数：活动请假的ha_id值、审批角色
	public StudentAskForLeaveDefaultItem GetLeaveActivityData(String ha_id,BaseItem Role)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "GetLeaveInfo"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("ha_id", ha_id));
		// Identical request to GetLeaveSchoolData except that ha_type is "1".
		params.add(new BasicNameValuePair("ha_type", "1"));
		params.add(new BasicNameValuePair("rolecheck", Role.getId()));
		String result = NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(result);
			if(oj.optString("code").equals("1"))
			{
				StudentAskForLeaveDefaultItem item=new StudentAskForLeaveDefaultItem();
				JSONObject o=oj.getJSONObject("data");
				item.setHa_type(o.optString("ha_type"));
				item.setUsername(o.optString("username"));
				item.setSex(o.optString("sex"));
				item.setSchoolno(o.optString("schoolno"));
				item.setClassno(o.optString("classno"));
				item.setDormino(o.optString("dormino"));
				item.setPhoneno(o.optString("phoneno"));
				ArrayList<BaseItem> instructor_list=new ArrayList<BaseItem>();
				JSONArray oa=o.optJSONArray("instructor_list");
				for(int i=0;i<oa.length();i++)
				{
					BaseItem item1=new BaseItem();
					JSONObject jsonObject=oa.optJSONObject(i);
					item1.setId(jsonObject.optString("userid"));
					item1.setFlag(jsonObject.optString("adminuserid"));
					item1.setName(jsonObject.optString("username"));
					item1.setSelected(jsonObject.optString("selected"));
					instructor_list.add(item1);
				}
				item.setInstructor_list(instructor_list);
				// Only the activity name and time, content, state and advice are read besides the
				// shared personal fields. Parent, contact and travel setters are not called on
				// this item.
				item.setActivity_name(o.optString("activity_name"));
				item.setActivity_time(o.optLong("activity_time"));
				item.setHa_content(o.optString("ha_content"));
				item.setHa_state(o.optString("ha_state"));
				item.setHa_stateid(o.optString("ha_stateid"));
				item.setHa_advice(o.optString("ha_advice"));
				return item;
			}
			else
			{
				return null;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	// 申请请假
	// 参数：StudentAskForLeavePublishData，ha_type(类型0离校，1活动)
	// 返回：成功时为success，否则为服务器返回的msg或null
	public String PublishAskForLeave(StudentAskForLeavePublishData publishData)
	{
		String result;
		// The fields for both request kinds are sent on every call. ha_type from publishData tells
		// which kind is being submitted, and the other fields go out with whatever the publish
		// data holds.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "ApplyLeave"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("ha_id", publishData.getHa_id()));
		params.add(new BasicNameValuePair("ha_type", publishData.getHa_type()));
		params.add(new BasicNameValuePair("type_id", publishData.getType_id()));
		// The chosen instructor's id is taken from publishData.getUserid() and sent as
		// instructorid, separate from the applicant's own userid above.
		params.add(new BasicNameValuePair("instructorid", publishData.getUserid()));
		params.add(new BasicNameValuePair("father_name", publishData.getFather_name()));
		params.add(new BasicNameValuePair("father_phone", publishData.getFather_phone()));
		params.add(new BasicNameValuePair("mother_name", publishData.getMother_name()));
		params.add(new BasicNameValuePair("mother_phone", publishData.getMother_phone()));
		params.add(new BasicNameValuePair("emergency_name", publishData.getEmergency_name()));
		params.add(new BasicNameValuePair("emergency_phone", publishData.getEmergency_phone()));
		params.add(new BasicNameValuePair("emergency_phone", publishData.getEmergency_phone()));
		params.add(new BasicNameValuePair("leave_time", publishData.getLeave_time()));
		params.add(new BasicNameValuePair("back_time", publishData.getBack_time()));
		params.add(new BasicNameValuePair("if_abroad", publishData.getIf_abroad()));
		params.add(new BasicNameValuePair("des_province", publishData.getDes_province()));
		params.add(new BasicNameValuePair("des_city", publishData.getDes_city()));
		params.add(new BasicNameValuePair("des_country", publishData.getDes_country()));
		params.add(new BasicNameValuePair("des_district", publishData.getDes_district()));
		params.add(new BasicNameValuePair("tfc_type", publishData.getTfc_type()));
		params.add(new BasicNameValuePair("tfc_detail", publishData.getTfc_detail()));
		params.add(new BasicNameValuePair("attach_type", publishData.getAttach_type()));
		params.add(new BasicNameValuePair("attach_name", publishData.getAttach_name()));
		params.add(new BasicNameValuePair("attach_address", publishData.getAttach_address()));
		params.add(new BasicNameValuePair("activity_name", publishData.getActivity_name()));
		params.add(new BasicNameValuePair("activity_time", publishData.getActivity_time()));
		params.add(new BasicNameValuePair("ha_content", publishData.getHa_content()));
		// rolecheck comes from the publish data's role id, not from the logged-in User.
		params.add(new BasicNameValuePair("rolecheck", publishData.getRole_id()));
		String responseString=NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(responseString);
			// Returns "success" on code "1". Codes "2" and "8" give null, and any other code gives
			// the server msg. For example, {"code":"5","msg":"X"} returns "X", while {"code":"8"}
			// returns null.
			if(oj.optString("code").equals("1"))
			{
				result="success";
				return result;
			}
			else if(responseString!=null)
			{
				// Codes 2 and 8 are folded into null, the same value returned on exceptions, so
				// the caller has no message to show for them.
				if(!(oj.optString("code").equals("2")) && !(oj.optString("code").equals("8")))
				{
					result=oj.optString("msg");
				}
				else
				{
					result=null;
				}
				return result;
			}
			else
			{
				return null;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	// 获取请假列表
	// 参数：limit、ha_id、type
	public List<StudentAskForLeaveListItem> GetStudentAskForLeaveList(String limit,String ha_id,String type)
	{
		// limit, ha_id and type are forwarded without checks. Their meaning for paging or
		// filtering is decided by the server.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "GetLeaveList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("limit", limit));
		params.add(new BasicNameValuePair("ha_id", ha_id));
		params.add(new BasicNameValuePair("type", type));
		String result=NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(result);
			if(oj.optString("code").equals("1"))
			{
				List<StudentAskForLeaveListItem> list=new ArrayList<StudentAskForLeaveListItem>();
				JSONObject o=oj.getJSONObject("data");
				// Each ha_list entry becomes one list item, with ha_time read as a long and the
				// other fields as strings.
				JSONArray jsonArray=o.optJSONArray("ha_list");
				for(int i=0;i<jsonArray.length();i++)
				{
					StudentAskForLeaveListItem item=new StudentAskForLeaveListItem();
					JSONObject jsonObject=jsonArray.optJSONObject(i);
					item.setHa_id(jsonObject.optString("ha_id"));
					item.setHa_applicant(jsonObject.optString("ha_applicant"));
					item.setHa_time(jsonObject.optLong("ha_time"));
					item.setHa_stateid(jsonObject.optString("ha_stateid"));
					item.setHa_state(jsonObject.optString("ha_state"));
					item.setHa_type(jsonObject.optString("ha_type"));
					item.setHa_typestr(jsonObject.optString("ha_typestr"));
					item.setHa_title(jsonObject.optString("ha_title"));
					item.setHa_checkor(jsonObject.optString("ha_checkor"));
					list.add(item);
				}
				// An empty ha_list gives an empty list. Null is kept for a non-1 code or a parse
				// failure.
				return list;
			}
			else
			{
				return null;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	// 销假
	// 参数：请假申请单的ha_id
	public String ApplyForSickLeave(String ha_id)
	{
		// Sends the TakeOffLeave operation for one request id. The return values follow the same
		// rule as PublishAskForLeave: "success", the server msg, or null for codes 2 and 8 and for
		// failures.
		String result;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "TakeOffLeave"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("ha_id", ha_id));
		String responseString=NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(responseString);
			if(oj.optString("code").equals("1"))
			{
				result="success";
				return result;
			}
			else if(responseString!=null)
			{
				if(!(oj.optString("code").equals("2")) && !(oj.optString("code").equals("8")))
				{
					result=oj.optString("msg");
				}
				else
				{
					result=null;
				}
				return result;
			}
			else
			{
				return null;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	
	// 操作请假申请(批准、拒绝)
	// 参数：ha_id(请假申请单的ID)、prov_type(审批结果)、prov_value、prov_advice(意见)
	public String ManageApplyLeave(String ha_id,String prov_type,String prov_value,String prov_advice)
	{
		// The decision fields prov_type, prov_value and prov_advice are passed through as given.
		// Results use the same "success", msg or null rule as the other leave actions.
		String result;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "ApprovalLeave"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		params.add(new BasicNameValuePair("ha_id", ha_id));
		params.add(new BasicNameValuePair("prov_type", prov_type));
		params.add(new BasicNameValuePair("prov_value", prov_value));
		params.add(new BasicNameValuePair("prov_advice", prov_advice));
		String responseString=NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(responseString);
			if(oj.optString("code").equals("1"))
			{
				result="success";
				return result;
			}
			else if(responseString!=null)
			{
				if(!(oj.optString("code").equals("2")) && !(oj.optString("code").equals("8")))
				{
					result=oj.optString("msg");
				}
				else
				{
					result=null;
				}
				return result;
			}
			else
			{
				return null;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	// 删除头像
	public String DeleteFace(String id)
	{
		// Returns the string "true" on code "1", unlike the leave methods, which return "success".
		String result;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "DeleteMyHeadPic"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		// The picture id is sent as iconId. MoveFace sends its id under iconIds instead.
		params.add(new BasicNameValuePair("iconId", id));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
		String responseString=NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(responseString);
			if(oj.optString("code").equals("1"))
			{
				result="true";
				return result;
			}
			else
			{
				// Any non-1 code returns the server msg, which is "" if absent. Null is returned
				// only when parsing throws.
				result=oj.optString("msg");
				return result;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	// 切换头像
	public String MoveFace(String id)
	{
		// Follows the same return rule as DeleteFace: "true" on code 1, otherwise the server msg,
		// and null on exceptions.
		String result;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "MoveMyHeadPic"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("iconIds", id));
		params.add(new BasicNameValuePair("uid", User.getUserID()));
		String responseString=NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(responseString);
			if(oj.optString("code").equals("1"))
			{
				result="true";
				return result;
			}
			else
			{
				result=oj.optString("msg");
				return result;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	// 获取两个人的关系(myId、token、yourId)
	public String [] GetUserRelationship(String id)
	{
		// Sends the current user as myId and the other user as yourId. The reply's
		// list_relationship array is returned as a String array.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "GetUserRelationship"));
		params.add(new BasicNameValuePair("myId", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("yourId", id));
		String responseString=NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(responseString);
			if(oj.optString("code").equals("1"))
			{
				// If data or list_relationship is missing, the chained call raises a
				// NullPointerException, and the general catch turns it into null.
				JSONArray ja=oj.optJSONObject("data").optJSONArray("list_relationship");
				String [] ss=new String[ja.length()];
				for(int i=0;i<ja.length();i++)
				{
					// Each element is cast to String. A non-string element throws
					// ClassCastException, which also ends in null.
					ss[i]=(String) ja.get(i);
				}
				return ss;
			}
			else
			{
				return null;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Fetches another user's timetable for a given calendar id and parses it the same way as
	 * GetImportClassList. Success here is msg equal to "ok" rather than code "1". On failure the
	 * msg is left in ChatAdapter.result and null is returned. Exceptions return null without
	 * setting that field.
	 */
	public ArrayList<ClassItem> GetFriendClassList(String friendUid,String FSchoolCalenderID)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "GetFriendClassList"));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("uid", friendUid));
		// The friend's own calendar id is sent as shoolcalendar, unlike GetImportClassList, which
		// reads the current term from TermsDate.
		params.add(new BasicNameValuePair("shoolcalendar", FSchoolCalenderID));
		String result = NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try
		{
			JSONObject oj=new JSONObject(result);
			if(oj.optString("msg").equals("ok"))
			{
				JSONObject Data=oj.getJSONObject("data");
				JSONArray ClassListJson=Data.optJSONArray("list_class");
				ArrayList<ClassItem> list=new ArrayList<ClassItem>();
				if(ClassListJson!=null)
				{
					int ClassSize=ClassListJson.length();
					for(int i=0;i<ClassSize;i++)
					{
						ClassItem classItem=new ClassItem();
						JSONObject ClassData=ClassListJson.getJSONObject(i);
						classItem.setClassID(ClassData.optString("classid", ""));
						classItem.setClassName(ClassData.optString("name", ""));
						classItem.setTeacher(ClassData.optString("teacher", ""));
						classItem.setAttendNubmer(ClassData.optInt("count", 0));
						classItem.setStatus(ClassData.optInt("selected", 1));
						JSONArray ClassTimeListJson=ClassData.optJSONArray("ctlist");
						if(ClassTimeListJson!=null)
						{
							int ClassTimeSize=ClassTimeListJson.length();
							for(int j=0;j<ClassTimeSize;j++)
							{
								ClassTimeLocaItem classtime=new ClassTimeLocaItem();
								JSONObject classtimeJson=ClassTimeListJson.getJSONObject(j);
								classtime.setClassID(ClassData.optString("classid", ""));
								classtime.setStart(classtimeJson.optInt("startnum", 0));
								classtime.setLenth(classtimeJson.optInt("offset", 0));
								classtime.setDays(classtimeJson.optInt("weekday", 0));
								classtime.setClassroom(classtimeJson.optString("place", ""));
								String weekString=classtimeJson.optString("techweek", "");
								String [] tmp=weekString.split(",");
								List<Integer> weeks=new ArrayList<Integer>();
								for(int k=0;k<tmp.length;k++)
									if(!"".equals(tmp[k])) weeks.add(Integer.parseInt(tmp[k]));
								classtime.setWeeks(weeks);
								classItem.addClasstime(classtime);
							}
						}
						list.add(classItem);
					}
				}
				return list;
			}
			else
			{
				// The failure text is stored in ChatAdapter.result for that class to read after
				// the null return.
				ChatAdapter.result=oj.optString("msg");
				return null;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	
	//获取审批申请列表
	public ArrayList<ManageDeclarationItem> GetCheckApplyList (String applyid,String topn)
	{
		// The first argument goes out under the pagesize key and the second under page, together
		// with the caller's role.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		params.add(new BasicNameValuePair("if", "GetCheckApplyList"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("pagesize", applyid));
		params.add(new BasicNameValuePair("page",topn));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		
		String result = NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try
		{
			JSONObject oj=new JSONObject(result);
			// Success is msg equal to "ok", and anything else stores msg in
			// ManageDeclarationActivity.results.
			if(oj.optString("msg").equals("ok"))
			{
				JSONObject DataObject=oj.optJSONObject("data");	
				JSONArray ApplyList=DataObject.optJSONArray("list");
				ArrayList<ManageDeclarationItem> list=new ArrayList<ManageDeclarationItem>();
			
				for(int i=0;i<ApplyList.length();i++)
				{
					JSONObject ApplyListObject=ApplyList.getJSONObject(i);
					ManageDeclarationItem listItem=new ManageDeclarationItem();
					listItem.setId(ApplyListObject.optString("applyId"));
					listItem.setName(ApplyListObject.optString("title"));
					// The server's status value is stored through setIsClose.
					listItem.setIsClose(ApplyListObject.optString("status"));
					listItem.setUncheckednum(ApplyListObject.optString("uncheckednum"));
					listItem.setApply_type(ApplyListObject.optString("apply_type"));
					
					list.add(listItem);
				}
				// An empty list array gives an empty result list rather than null.
				return list;
			}
			else
			{
				ManageDeclarationActivity.results=oj.optString("msg");
				return null;
			}
			
		}
		
		catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}

		
		
	}
	//获取审批申请人列表
	public ArrayList<ManageDeclarationerItem> GetApplyUserList (String applyid,String topn,String id)
	{
		// The applyid, topn and record id arguments are sent unchanged as applyid, topn and
		// recordid.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法

		params.add(new BasicNameValuePair("if", "GetApplyUserList"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("applyid", applyid));
		params.add(new BasicNameValuePair("topn",topn));
		params.add(new BasicNameValuePair("recordid",id));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		
		String result = NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try
		{
			JSONObject oj=new JSONObject(result);
			if(oj.optString("msg").equals("ok"))
			{
				JSONObject DataObject=oj.optJSONObject("data");	
				// Applicant entries are read from the Applicants key of data.
				JSONArray ApplyList=DataObject.optJSONArray("Applicants");
				ArrayList<ManageDeclarationerItem> list=new ArrayList<ManageDeclarationerItem>();
				
				for(int i=0;i<ApplyList.length();i++)
				{
					JSONObject ApplyListObject=ApplyList.getJSONObject(i);
					ManageDeclarationerItem listItem=new ManageDeclarationerItem();
					listItem.setRecordid(ApplyListObject.optString("recordid"));
					listItem.setUser_id(ApplyListObject.optString("user_id"));
					listItem.setUser_realname(ApplyListObject.optString("user_realname"));
					listItem.setUser_cardnumber(ApplyListObject.optString("user_cardnumber"));
					listItem.setStatus(ApplyListObject.optString("status"));
					listItem.setStatus_id(ApplyListObject.optString("status_id"));
					listItem.setComments(ApplyListObject.optString("comments"));
					
					list.add(listItem);
				}
				// Each applicant keeps its recordid, which GetRecordInfo and BatchCheckApply take
				// as input.
				return list;
			}
			else
			{
				// On failure the msg is left for ManageDeclarationerActivity to read.
				ManageDeclarationerActivity.results=oj.optString("msg");
				return null;
			}
			
		}
		
		catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
	}
	//获取申请人详情
	public ManageDeclarationDetailsData GetRecordInfo(String recordid)
	{
		// Stays null unless the reply is "ok", and is returned at the end after the try block.
		ManageDeclarationDetailsData data = null;
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法

		params.add(new BasicNameValuePair("if", "GetRecordInfo"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("recordid", recordid));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		
		String result = NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try
		{
			JSONObject oj=new JSONObject(result);
			if(oj.optString("msg").equals("ok"))
			{
				JSONObject Jdata=oj.optJSONObject("data");
				JSONArray ApplyList=Jdata.optJSONArray("RecordInfo");
				
				data = new ManageDeclarationDetailsData();
				// Only the first RecordInfo entry is used. If it is absent, an empty
				// ManageDeclarationDetailsData is returned instead of null.
				if(ApplyList.optJSONObject(0) != null)
				{
					JSONObject ApplyListObject=ApplyList.optJSONObject(0);
					data.setTitle(ApplyListObject.optString("title"));
					data.setTime(ApplyListObject.optString("time"));
					
					// Adds a synthetic first pair holding the submission time under a fixed label,
					// so that the time shows up at the top of the key/value list.
					BaseItem dateItem = new BaseItem();
					dateItem.setName(data.getTime());
					dateItem.setId("提交日期");
					
					// recordid is read as an int here, while the other methods handle record ids
					// as strings.
					data.setRecordId(ApplyListObject.optInt("recordid"));
					//解析content的json
					
					JSONArray content = ApplyListObject.getJSONArray("content");
					ArrayList<BaseItem> baseItem = new ArrayList<BaseItem>();
					baseItem.add(dateItem);
					// Each content entry maps key to id and value to name. If content is missing,
					// getJSONArray throws and the method returns null.
					for(int i = 0; i < content.length(); i++)
					{
						BaseItem item = new BaseItem();
						JSONObject contentObject = content.optJSONObject(i);
						item.setId(contentObject.optString("key"));
						item.setName(contentObject.optString("value"));
						baseItem.add(item);
					}
					data.setKeyValue(baseItem);
				}
			}
			else
			{
				// The error text is read from ErrMsg, not msg, and stored for
				// ManageDeclarationDetailsActivity.
				ManageDeclarationDetailsActivity.results=oj.optString("ErrMsg");
				return null;
			}
			
		}
		
		catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		// Reached only on the "ok" path, whether or not a first record existed.
		return data;
	}
	//批量操作申请(批量通过、批量拒绝)
	public String BatchCheckApply(String recordid,String status,String comments)
	{
		// Sends the record id, the target status and the comments as given. Several records in one
		// string are passed through untouched.
		String result;
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//设定请求方法
		
		params.add(new BasicNameValuePair("if", "BatchCheckApply"));
		params.add(new BasicNameValuePair("userid", User.getUserID()));
		params.add(new BasicNameValuePair("token", User.getUsertoken()));
		params.add(new BasicNameValuePair("recordid", recordid));
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("comments", comments));
		params.add(new BasicNameValuePair("roleid", User.getUserRoleId()));
		params.add(new BasicNameValuePair("roletype", User.getUserType()));
		
		String responseString=NetUtils.httpPostUtil(mcontext, "http://if.campus-api.example/?", params);
		try 
		{
			JSONObject oj=new JSONObject(responseString);
			// Returns "success" when msg is "ok" and otherwise the msg itself. Null is returned
			// only on exceptions.
			if(oj.optString("msg").equals("ok"))
			{
				result="success";
				return result;
			}
			else
				{
				result=oj.optString("msg");
				return result;
				}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
}
