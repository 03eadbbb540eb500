/*
 * Builds seven day items, Monday to Sunday, for the week that contains a given date, giving each
 * its teaching week, term event, holiday flag and term ID from the local database managers. Like
 * the month builder, it caches the current term and reloads it only when a day leaves that term's
 * range. The network methods fetch and store a term, its events or a year's holidays through
 * ScheduleNetDate. GetTermEventFromNet needs a term already cached.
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

public class CalendarDaysWeek
{
	List<CalendarDayItem> DayList = new ArrayList<CalendarDayItem>();
	YearHolidaysItem yearHoliday = new YearHolidaysItem();
	
	TermsItem term = new TermsItem();
	Context mContext;
	public CalendarDaysWeek(Context mContext)
	{
		super();
		this.mContext = mContext;
	}
	

	public List<CalendarDayItem> getWeekDayList(Date time)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// DAY_OF_WEEK is still 1 for Sunday through 7 for Saturday, because setFirstDayOfWeek does
		// not renumber it.
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		// Moves back to the Sunday before the Monday of time's week. The loop adds a day before each
		// item, so the list runs Monday to Sunday. For a Sunday, dayOfWeek is 1 and it moves back
		// seven days.
		calendar.add(Calendar.DATE, dayOfWeek == Calendar.SUNDAY ? -7 : 1 - dayOfWeek);
		calendar.getTime();
		// Each call replaces DayList with a fresh list, so a list returned earlier is left
		// untouched.
		DayList = new ArrayList<CalendarDayItem>();
		for(int day = 1;day <= 7; day++)
		{
			// Stepping forward before building each item puts the first item one day after the
			// starting point, on Monday.
			calendar.add(Calendar.DATE, 1);
			Date time2 = calendar.getTime();
			CalendarDayItem calender = new  CalendarDayItem(time2,mContext);
			
			// Reload the term when none is cached or the date lies outside it
			if(term == null||term.getID() == 0||time2.getTime()>term.getNextTime().getTime()||time2.getTime()<term.getLastTime().getTime())
			{
				TermsManager mTermsManager = new TermsManager(mContext);
				term = mTermsManager.FindTerms(time2);
			}
				

			if(term != null)
			{
				calender.setTeachWeek(GetThisWeek(time2));
				calender.setTeachEvent(term.GetTeachEvent(time2));
			}else
			{
				// -1 marks a day that no term covers.
				calender.setTeachWeek(-1);
			}

			YearHolidaysManager mYearHolidaysManager = new YearHolidaysManager(mContext);
			// Holiday records are keyed by Date.getYear(), which is the year minus 1900, the same
			// key GetYearHolidaysFromNet stores them under.
			yearHoliday = mYearHolidaysManager.findYearHolidays(time2.getYear());
			calender.setIsHoliday(yearHoliday.GetEvent(time2));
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
		String holidays = net.GetHolidayInfo(date.getYear());
		yearHoliday = new YearHolidaysItem();
		yearHoliday.setYear(date.getYear());
		yearHoliday.setEvents(holidays);
		YearHolidaysManager mYearHolidaysManager = new YearHolidaysManager(mContext);
		mYearHolidaysManager.createYearHolidays(yearHoliday);
	}

	
	private int GetThisWeek(Date date)
	{
		 // Uses the same rule as the month builder: whole weeks since the term start plus one,
		 // with anything above 24 or below 0 set to 0. For example, 20 days after the start gives
		 // 20/7 = 2, which is week 3.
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
