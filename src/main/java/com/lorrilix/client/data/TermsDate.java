/*
 * Keeps the current term's id, name, StartTime, EndTime, LastTime and NextTime, its event text and
 * a JSON table of class periods, mirrored in the SharedPreferences file "TermsDate". The
 * constructor loads every field from that file and SaveSettingData writes them all back.
 * GetSchoolAll fetches the term, events and period table on the caller's thread. GetSchoolCalender
 * and GetSchoolEvent fetch on a new thread and report to a Handler, 112 on success and 110 on
 * failure. GetTeachWeek turns a date into a teaching week, and getClassNumber and GetTeachTime
 * read period ranges and clock times from the table.
 */
package com.lorrilix.client.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.TermsItem;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.client.utils.ScheduleNetDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class TermsDate {

	private String ID;
	private String Name;
	private Date StartTime;
	private Date EndTime;
	private Date LastTime;
	private Date NextTime;
	private Context mContext;

	/**
	 * Both hold strings as returned by the network helpers. ClassTimeTable is read as a JSON array
	 * of objects with "starttime", "endtime" and "classnum"; an empty string fails to parse, and
	 * both readers catch that.
	 */
	private String TermEvent = "";
	private String ClassTimeTable = "";
	
	private List<ClassTime> classTimeList;
	
	public TermsDate(Context context) {

		SharedPreferences sp = context.getSharedPreferences("TermsDate",
				Context.MODE_APPEND);
		this.ID = sp.getString("ID", "");
		this.Name = sp.getString("name", "");
		// Missing keys read as 0, so a date that was never saved is new Date(0) rather than null.
		this.StartTime = new Date(sp.getLong("starttime", 0));
		this.EndTime = new Date(sp.getLong("endtime", 0));
		this.LastTime = new Date(sp.getLong("LastTime", 0));
		this.NextTime = new Date(sp.getLong("NextTime", 0));
		this.ClassTimeTable = sp.getString("ClassTimeTable", "");
		this.TermEvent = sp.getString("TermEvent", "");

		mContext = context;

	}

	/**
	 * Zeroes the four dates and wipes the stored file, but ID, Name, TermEvent and ClassTimeTable
	 * keep their values in this object.
	 */
	public void logoff() {
		StartTime = new Date(0);
		EndTime = new Date(0);
		LastTime = new Date(0);
		NextTime = new Date(0);

		SharedPreferences sp = mContext.getSharedPreferences("TermsDate",
				Context.MODE_APPEND);
		sp.edit().clear().commit();

	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Date getStartTime() {
		return StartTime;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}

	public Date getEndTime() {
		return EndTime;
	}

	public void setEndTime(Date endTime) {
		EndTime = endTime;
	}

	public Date getLastTime() {
		return LastTime;
	}

	public void setLastTime(Date lastTime) {
		LastTime = lastTime;
	}

	public Date getNextTime() {
		return NextTime;
	}

	public void setNextTime(Date nextTime) {
		NextTime = nextTime;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	// 学年度安排事件

	public String getTermEvent() {
		return TermEvent;
	}

	public void setTermEvent(String termEvent) {
		TermEvent = termEvent;
	}

	public String getClassTimeTable() {
		return ClassTimeTable;
	}
	
	/**
	 * The clear is committed on its own before the fields are written in a second commit, so no
	 * key from an older save is left behind. All four Date fields must be non-null, since getTime
	 * is called on each.
	 */
	public void SaveSettingData() {
		SharedPreferences sp = mContext.getSharedPreferences("TermsDate",
				Context.MODE_APPEND);
		sp.edit().clear().commit();
		SharedPreferences.Editor spEd = sp.edit();
		spEd.putString("ID", ID);
		spEd.putString("name", Name);
		spEd.putLong("starttime", StartTime.getTime());
		spEd.putLong("endtime", EndTime.getTime());
		spEd.putLong("LastTime", LastTime.getTime());
		spEd.putLong("NextTime", NextTime.getTime());
		spEd.putString("ClassTimeTable", ClassTimeTable);
		spEd.putString("TermEvent", TermEvent);
		spEd.commit();
	}

	/**
	 * Returns a [first, last] pair of period numbers chosen by flag, using end hours above 12 and
	 * above 18 as the cuts. Example: with 10 periods, where index 4 is the first ending after 12
	 * and index 8 the first after 18, flag 1 gives [1, 4], flag 2 gives [5, 8], flag 3 gives [9,
	 * 10] and flag 4 gives [1, 10]. Another flag, or no matching period, leaves that entry 0.
	 */
	public int[] getClassNumber(int flag) {
		loadClassTimeList();
		int[] Number = new int[2];
		switch (flag) {
		case 1:
			Number[0] = 1;
			for(int i=0;i<classTimeList.size();i++) {
				if(classTimeList.get(i).getEndTime().getHours()>12) {
					Number[1] = i;
					break;
				}
			}
			break;
		case 2:
			for(int i=0;i<classTimeList.size();i++) {
				// The Number[0]==0 guard lets only the first period ending after hour 12 set the
				// start.
				if(Number[0]==0 && classTimeList.get(i).getEndTime().getHours()>12) {
					Number[0] = classTimeList.get(i).getNumber()+1;
				}
				if(classTimeList.get(i).getEndTime().getHours()>18) {
					Number[1]= classTimeList.get(i).getNumber();
					break;
				}
			}
			break;
		case 3:
			for(int i=0;i<classTimeList.size();i++) {
				if(classTimeList.get(i).getEndTime().getHours()>18) {
					Number[0] = classTimeList.get(i).getNumber()+1;	
					break;
				}
			}
			Number[1] = classTimeList.size();
			break;
		case 4:
			Number[0] = 1;
			Number[1] = classTimeList.size();
			break;
		}
		return Number;
	}

	public void setClassTimeTable(String classTimeTable) {
		ClassTimeTable = classTimeTable;
	}

	/**
	 * Numbers each period by its array position from 0 and ignores "classnum". A parse error is
	 * printed and keeps the periods read so far; a missing time field becomes "", which fails to
	 * parse and leaves that time null.
	 */
	private void loadClassTimeList() {
		classTimeList = new ArrayList<ClassTime>();
		try {
			JSONArray ja = new JSONArray(this.ClassTimeTable);
			for (int i = 0; i < ja.length(); i++) {
				ClassTime ct = new ClassTime();
				ct.setNumber(i);
				ct.setStartTime(ja.getJSONObject(i).optString("starttime", ""));
				ct.setEndTime(ja.getJSONObject(i).optString("endtime", ""));
				classTimeList.add(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 根据时间返回所属周
	 * @param time
	 * @return
	 */
	public int GetTeachWeek(Date time) {
		// Gives -1 outside LastTime..EndTime inclusive; the lower bound is LastTime, not
		// StartTime. Inside it, a time 10 days after the Monday found below gives 10 / 7 + 1 = 2,
		// and one before that Monday gives 0.
		int week = -1;
		if (time.getTime() >= LastTime.getTime()
				&& time.getTime() <= EndTime.getTime()) {
			Calendar c = Calendar.getInstance();
			c.setTime(StartTime);
			// DAY_OF_WEEK runs Sunday = 1 to Saturday = 7, so adding 2 - today moves any other day
			// back to the Monday of its week. A Sunday start is moved forward one day instead.
			int today = c.get(Calendar.DAY_OF_WEEK);
			if(today!=1) {
				c.add(Calendar.DAY_OF_MONTH, 2-today);
			}else {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}	
			
			int flag =  getDayOffset(c.getTime(), time);
			week = flag<0?0:(flag/7+1);		
		}
		return week;
	}

	
	/**
	 * 根据时间段返回对应上课时间
	 * @param start
	 * @param lenth
	 * @return
	 */
	public String[] GetTeachTime(int start,int lenth) {

		// Returns {"start - end", start, end} for periods start to start + lenth - 1, e.g. start
		// 3, lenth 2 gives "10:00 - 11:40" built from periods 3 and 4. For one period the first
		// entry is the start alone, as the timetable's side column shows it.
		String [] time = {"","",""};
		// Periods are matched by "classnum", not by array position, so an absent number leaves its
		// entries "". On an error the first two entries are reset, but the third keeps any end
		// time already copied.
		try {
			JSONArray ja = new JSONArray(this.ClassTimeTable);
			int JaLenth = ja.length();
			for (int i = 0; i < JaLenth; i++) {
				// Both checks test the same object, so with lenth 1 one period fills start and end
				// and the " - " join is skipped.
				if(ja.getJSONObject(i).optInt("classnum", 0) == start) {
					time[0] = ja.getJSONObject(i).optString("starttime", "");
					time[1] = ja.getJSONObject(i).optString("starttime", "");
				}
				if(ja.getJSONObject(i).optInt("classnum", 0) == start+lenth-1) {
					if(lenth > 1) {
						time[0] = time[0]+" - " +ja.getJSONObject(i).optString("endtime", "");
					}
					time[2] = ja.getJSONObject(i).optString("endtime", "");
				}
			}
		} catch (Exception e) {
			time[0] = "";
			time[1] = "";
		}
		return time;
	}
	
	public void GetSchoolAll(Date date) {
			ClassNetDate net = new ClassNetDate(mContext);
			// Makes its network calls on the caller's thread. If the term fetch returns null, the
			// stored term stays, and the fetches below still use the old ID.
			TermsItem mTermsItem = net.GetSchoolCalender(date);
			if(mTermsItem!=null) {
				this.ID = mTermsItem.getTermID();
				this.Name = mTermsItem.getTermName();
				this.StartTime = mTermsItem.getStartTime();
				this.EndTime = mTermsItem.getEndTime();
				this.LastTime = mTermsItem.getLastTime();
				this.NextTime = mTermsItem.getNextTime();
				this.SaveSettingData();
			
				GuideData guideData = new GuideData(mContext);
				guideData.setCurriCulumRecommend(false);
				guideData.SaveSettingData();
			}		
			
			ScheduleNetDate scnet = new ScheduleNetDate(mContext);
			String result = scnet.GetSchoolEvent(ID);
			if (result != null && !"".equals(result)) {
				System.out.println("aaaaaa" + result);
				
				// Only the SaveSettingData below stores TermEvent, so if the period table comes
				// back empty the new event text stays in memory only.
				this.TermEvent = result;
			}
			
			result = net.GetClassTableTime(ID);	
			if (result != null && !"".equals(result)) {
				System.out.println("aaaaaa" + result);
					
				this.ClassTimeTable = result;					
				this.SaveSettingData();
			}
			
	}
	/**
	 * 获取学年度信息
	 * @param handler
	 * @param date
	 */
	public void GetSchoolCalender(final Handler handler,final Date date) {
		
		// Fields are set from the worker thread. 112 is sent as soon as the term is saved, before
		// class data is cleared and GetMyClass runs, so the receiver may act before those finish.
		// A null term sends 110, and a null handler gets no message.
		new Thread() {
			@Override
			public void run() {

				ClassNetDate net = new ClassNetDate(mContext);
				TermsItem mTermsItem = net.GetSchoolCalender(date);
				if(mTermsItem!=null) {
					
					TermsDate.this.ID = mTermsItem.getTermID();
					TermsDate.this.Name = mTermsItem.getTermName();
					TermsDate.this.StartTime = mTermsItem.getStartTime();
					TermsDate.this.EndTime = mTermsItem.getEndTime();
					TermsDate.this.LastTime = mTermsItem.getLastTime();
					TermsDate.this.NextTime = mTermsItem.getNextTime();
					TermsDate.this.SaveSettingData();
					if(handler!=null) {
						handler.sendEmptyMessage(112);
					}
					
					ClassManager classm = new ClassManager(mContext);
					classm.ClearData();
					if(net.GetMyClass()>0) {
						GuideData guideData = new GuideData(mContext);
						guideData.setCurriCulumFirst(true);
						guideData.SaveSettingData();
					}
					
				}else {
					if(handler!=null) {
						handler.sendEmptyMessage(110);
					}
				}

				
			}
		}.start();
	}
	
	/**
	 * Here the handler must be non-null, since every branch sends to it. 112 needs both the event
	 * text and the period table non-empty, and both are saved together then. If only the events
	 * arrive, TermEvent changes in memory but is not saved, and 110 is sent.
	 */
	public void GetSchoolEvent(final Handler handler) {
		
		new Thread() {
			@Override
			public void run() {
				ScheduleNetDate net = new ScheduleNetDate(mContext);
				String result = net.GetSchoolEvent(ID);	
				if (result != null && !"".equals(result)) {
					TermEvent = result;
					ClassNetDate classnet = new ClassNetDate(mContext);
					result = classnet.GetClassTableTime(ID);	
					if (result != null && !"".equals(result)) {
						ClassTimeTable = result;
						
						SaveSettingData();
						handler.sendEmptyMessage(112);
						
					}else {
						handler.sendEmptyMessage(110);
					}
				}else {
					handler.sendEmptyMessage(110);
				}
				
			}
		}.start();
	}
	
	public void GetClassTableTime(final Handler handler) {
		
		new Thread() {
			@Override
			public void run() {
			
			}
		}.start();
	}

	

	/**
	 * 比较两个日期相差天数
	 * @param before
	 * @param after
	 * @return
	 */
	public static int getDayOffset(Calendar before, Calendar after) {


        // Works on clones, so the caller's calendars are left as they were. With both set to
        // midnight, the gap is divided by 86,400,000 and truncated toward zero: Monday noon to
        // Wednesday 9:00 gives 2. It is negative when after is earlier.
        Calendar now = (Calendar) before.clone(); 
        now.set(Calendar.HOUR_OF_DAY, 0); 
        now.set(Calendar.MINUTE, 0); 
        now.set(Calendar.SECOND, 0); 
        now.set(Calendar.MILLISECOND, 0); 
        Calendar c = (Calendar) after.clone(); 
        c.set(Calendar.HOUR_OF_DAY, 0); 
        c.set(Calendar.MINUTE, 0); 
        c.set(Calendar.SECOND, 0); 
        c.set(Calendar.MILLISECOND, 0); 

        return (int) ((c.getTimeInMillis() - now.getTimeInMillis()) / (1000 * 60 * 60 * 24)); 

	}
	
	/**
	 * 比较两个日期相差天数
	 * @param before
	 * @param after
	 * @return
	 */
	public static int getDayOffset(Date before, Date after) {
       
		// Both dates go into Calendars of the default time zone, so day boundaries follow the
		// device zone.
		Calendar now = Calendar.getInstance();
		now.setTime(before);
		
		Calendar c = Calendar.getInstance();
		c.setTime(after);

        return getDayOffset(now, c); 

	}
	
	
	/**
	 * One class period, whose number is its 0-based position in the table. As an inner class, each
	 * instance holds a reference to its TermsDate.
	 */
	public class ClassTime {
		int number = 0;
		Date StartTime;
		Date EndTime;
		
		
		public int getNumber() {
			return number;
		}
		public void setNumber(int number) {
			this.number = number;
		}
		public Date getStartTime() {
			return StartTime;
		}
		/**
		 * "hh:mm" is a 12-hour pattern. Text that fails to parse prints the error and keeps the
		 * previous value, null at first. Only the clock part is used; the date part is the
		 * format's default day.
		 */
		public void setStartTime(String startTime) {
			try {
				SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm");
				StartTime = mDateFormat.parse(startTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		public Date getEndTime() {
			return EndTime;
		}
		public void setEndTime(String endTime) {
			try {
				SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm");
				EndTime = mDateFormat.parse(endTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
			
	}
	
	
	

}
