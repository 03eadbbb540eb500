/*
 * Builds the grid of days for one month view, from the Monday on or before the first of the month
 * through the month's last day. For each day, the nested item looks up a solar or lunar festival
 * name, the teaching week and term event through TermsDate, and a holiday flag from the holidays
 * JSON string passed to the constructor. The nested items read the outer instance's year, month,
 * TermsDate, holiday string and shared date formatter. Those fields must therefore be set before
 * any item is built, which is the order the constructor follows.
 */
package com.lorrilix.client.data;

import android.content.Context;

import com.lorrilix.client.database.TermsItem;
import com.lorrilix.client.database.YearHolidaysItem;
import com.lorrilix.view.calendar.CalendarHoliday;
import com.lorrilix.view.calendar.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarDaysMouth
{
	List<CalendarDayItem> DayList = new ArrayList<CalendarDayItem>();
	YearHolidaysItem yearHoliday = new YearHolidaysItem();
	int Mouth = 0;
	int year = 0;
	
	TermsItem term = new TermsItem();
	String mHolydays;
	Context mContext;
	TermsDate mTermsDate;
	
	SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public CalendarDaysMouth(int year, int mouth, Context mContext, String holidays)
	{
		super();
		this.Mouth = mouth;
		this.year = year;
		this.mContext = mContext;
		mTermsDate = new TermsDate(mContext);
		Calendar calendar = Calendar.getInstance();
		// The month is zero-based, as Calendar expects, and the day is set to the 1st.
		calendar.set(year, Mouth, 1);
		this.mHolydays = holidays;
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		Calendar after = Calendar.getInstance();
		after.setTimeInMillis(calendar.getTimeInMillis());
		// roll changes only the month, never the year, so December rolls to January of the same
		// year; only the month number is compared below.
		after.roll(Calendar.MONTH, 1);
		// Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and the date moves by 2-4 = -2 to
		// Monday, while a Sunday (1) moves back six days instead.
		int today = calendar.get(Calendar.DAY_OF_WEEK);
		// Step back to the Monday on or before the first of the month
		if(today != 1)
			calendar.add(Calendar.DATE, 2-today);
		else
			calendar.add(Calendar.DATE, -6);
		while (true) 
		{
			// Stops on the first day of the following month, so the list holds the leading days of
			// the previous month plus every day of this one.
			if(calendar.get(Calendar.MONTH)!=after.get(Calendar.MONTH))
			{
				CalendarDayItem c = new  CalendarDayItem(calendar,mContext);
				DayList.add(c);
				calendar.add(Calendar.DATE, 1);
			}
			else
			{
				break;
			}
		}
	}
	
	public int getMouth() {
		return Mouth;
	}
	
	
	public int getYear()
	{
		return year;
	}

	public List<CalendarDayItem> getDayList() {
		return DayList;
	}



	/**
	 * Shadows the top-level CalendarDayItem inside this class, so DayList holds these nested
	 * items.
	 */
	public class CalendarDayItem
	{
		private int weekday = 0;
		private String Linar = "";
		private int TeachWeek = 0;
		private int IsHoliday = 2;
		private String TeachEvent = "";
		private boolean IsClass = false;
		private boolean IsSchedule = false;
		private Calendar mCalendar = Calendar.getInstance();
		private int days ;
		private int mYear;
		private int mMouth;
		public CalendarDayItem(Calendar calendar,Context mContext)
		{
			// Copies the date with the clock at midnight, so the item keeps its own value while
			// the caller's calendar moves on.
			mCalendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			days = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			// Shifts DAY_OF_WEEK to 1 for Monday through 7 for Sunday; Sunday's 0 becomes 7 below.
			weekday = calendar.get(Calendar.DAY_OF_WEEK)-1; 
			if(weekday == 0)
			{weekday = 7;}
			// Records the month being built, not the day's own month, so leading days from the
			// previous month can be told apart by comparing against mCalendar.
			mYear = year;
			mMouth = Mouth;
			CalendarHoliday ch = new CalendarHoliday();
			// Solar festivals are looked up first, with a 1-based month; only when none matches is
			// the lunar date tried, with any negative lunar month looked up under its positive
			// number.
			String holiday = ch.quiryHoliday(true, calendar.get(Calendar.MONTH) + 1, days);
			if(holiday == null)
			{
				ChineseCalendar cc = new ChineseCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),days);
				int m = cc.chineseMonth;
				if(m < 0)
				{
					m *= -1;
				}
				int d = cc.chineseDate;
				holiday = ch.quiryHoliday(false, m, d);
			}
			// Linar stays empty when neither lookup finds a name.
			if(holiday!=null)
			{
				Linar = holiday;
			}
			
			TeachWeek = mTermsDate.GetTeachWeek(calendar.getTime());
			// Term events are read only for days inside a teaching week; the JSON is keyed by
			// yyyy-MM-dd dates, and a missing key gives an empty string.
			if(TeachWeek > 0)
			{
			  try
	            {
					JSONObject oj = new JSONObject(mTermsDate.getTermEvent());
	                TeachEvent = oj.optString(mDateFormat.format(calendar.getTime()), "");
	            }
	            catch (JSONException e)
	            {
	                e.printStackTrace();
	            }catch (Exception e) {
	            	e.printStackTrace();
				}
			}
			
			  
			try
            {
                JSONObject oj = new JSONObject(mHolydays);
                // A date missing from the JSON gives 2, and a holiday string that fails to parse
                // leaves the default 2 as well.
                IsHoliday = oj.optInt(mDateFormat.format(calendar.getTime()), 2);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }catch (Exception e) {
            	e.printStackTrace();
			}
			
			
		}


		public Calendar getCalendar()
		{
			return mCalendar;
		}
		
		public int getDays() {
			return days;
		}
		public int getWeekday() {
			return weekday;
		}
		
		
		public int getmYear()
		{
			return mYear;
		}


		public int getmMouth()
		{
			return mMouth;
		}


		public String getLinar() {
			return Linar;
		}
		public int getTeachWeek() {
			return TeachWeek;
		}
		public int getIsHoliday() {
			return IsHoliday;
		}
		public String getTeachEvent() {
			return TeachEvent;
		}
		/**
		 * IsClass and IsSchedule are never changed in this class, so both getters return false.
		 */
		public boolean isIsClass() {
			return IsClass;
		}
		public boolean isIsSchedule() {
			return IsSchedule;
		}
		
		
	}

}
