/*
 * Builds the list of day items for one month, giving each its teaching week, term event, holiday
 * flag and term ID from the local database managers. The current term is cached in a field and
 * reloaded only when a day falls outside it, so consecutive days of one term share one lookup. The
 * three network methods fetch a term, its events or a year's holidays through ScheduleNetDate and
 * store them locally. GetTermEventFromNet needs a term already cached.
 */
package com.lorrilix.client.data;

import android.content.Context;

import com.lorrilix.client.database.TermsItem;
import com.lorrilix.client.database.TermsManager;
import com.lorrilix.client.database.YearHolidaysItem;
import com.lorrilix.client.database.YearHolidaysManager;
import com.lorrilix.client.utils.ScheduleNetDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarDaysMouthOrWeek
{
	List<CalendarDayItem> DayList = new ArrayList<CalendarDayItem>();
	YearHolidaysItem yearHoliday = new YearHolidaysItem();
	int Mouth = 0;
	int year = 0;
	
	TermsItem term = new TermsItem();
	Context mContext;
	public CalendarDaysMouthOrWeek(int year,int mouth,Context mContext)
	{
		super();
		this.Mouth = mouth;
		this.mContext = mContext;
		this.year = year;
	}
	

	public List<CalendarDayItem> getMouthDayList()
	{
		Date time = new Date();
		// The day is set to 1 before the month so that today's day number cannot overflow a
		// shorter month: on the 31st, setting a 30-day month first would roll into the next month.
		time.setDate(1);
		time.setYear(year);
		time.setMonth(Mouth);
		int MouthDays = getCurrentMonthDay(time);
		DayList = new ArrayList<CalendarDayItem>();
		// Each pass reuses time, moving only the day and clearing the time of day; each item gets
		// its own Date copy.
		for(int day = 1;day<=MouthDays;day++)
		{
			time.setDate(day);
			time.setHours(0);
			time.setMinutes(0);
			time.setSeconds(0);
			CalendarDayItem calender = new  CalendarDayItem(new Date(time.getTime()),mContext);
			// Reload the term when none is cached or the date lies outside it
			if(term == null||term.getID() == 0||time.getTime()>term.getNextTime().getTime()||time.getTime()<term.getLastTime().getTime())
			{
				TermsManager mTermsManager = new TermsManager(mContext);
				term = mTermsManager.FindTerms(time);
			}
				

			// A null term from the lookup marks the day with teaching week -1, and the null also
			// forces a fresh lookup on the next day.
			if(term != null)
			{
				calender.setTeachWeek(GetThisWeek(time));
				calender.setTeachEvent(term.GetTeachEvent(time));
			}else
			{
				calender.setTeachWeek(-1);
			}

			// The holiday record is fetched again for every day, always for the field year.
			YearHolidaysManager mYearHolidaysManager = new YearHolidaysManager(mContext);
			yearHoliday = mYearHolidaysManager.findYearHolidays(year);
			calender.setIsHoliday(yearHoliday.GetEvent(time));
			if(term != null)
			{
				calender.setTermID(term.getTermID());
			}
			DayList.add(calender);
		}
		return DayList;
	}
	
	public void GetTermFromNet(Date date)
	{
		ScheduleNetDate net = new ScheduleNetDate(mContext);
		this.term = net.GetSchoolCalender(date);
		TermsManager mTermsManager = new TermsManager(mContext);
		mTermsManager.createTerms(this.term);
	}
	
	public void GetTermEventFromNet(Date date)
	{
		ScheduleNetDate net = new ScheduleNetDate(mContext);
		// Needs a cached term; the fetched events are saved onto it and written back through
		// UpdateTerm.
		String events = net.GetSchoolEvent(term.getTermID());
		term.setSchoolEvent(events);
		TermsManager mTermsManager = new TermsManager(mContext);
		mTermsManager.UpdateTerm(this.term);
	}
	
	public void GetYearHolidaysFromNet(Date date)
	{
		ScheduleNetDate net = new ScheduleNetDate(mContext);
		String holidays = net.GetHolidayInfo(year);
		// The fetched holidays are stored as a new record rather than merged into the cached one.
		yearHoliday = new YearHolidaysItem();
		yearHoliday.setYear(year);
		yearHoliday.setEvents(holidays);
		YearHolidaysManager mYearHolidaysManager = new YearHolidaysManager(mContext);
		mYearHolidaysManager.createYearHolidays(yearHoliday);
	}
	
	/**
	 * Precondition: time is the first of its month. Adding a month and then stepping back a day
	 * lands on the last day; from the 1st of April that gives 1 May, then 30 April, so it returns
	 * 30.
	 */
	public static int getCurrentMonthDay(Date time)
	{ 
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		int maxDate = calendar.get(Calendar.DATE);
		return maxDate;
	}
	
	private int GetThisWeek(Date date)
	{
		 // Counts whole weeks since the term start, starting from 1, and results above 24 or below
		 // 0 become 0. Integer division truncates toward zero, so 10 days after the start gives
		 // 10/7 = 1, which is week 2, and a date up to six days before the start still gives week
		 // 1.
		 int week = (int)((date.getTime() - term.getStartTime().getTime())/(7 * 24 * 60 * 60 * 1000)) + 1;
		 if(week > 24)
		 {
			 week = 0;
		 }
		 else if(week < 0)
		 {
			 week = 0;
		 }
		 return week;
	}

}
