/*
 * Holds one day for the day-list builders in this package: its date, weekday, teaching-week
 * number, holiday flag, event text and term ID, plus four lists of CalendarInfoListItem entries.
 * The constructor reads the weekday and runs a schedule lookup for the date. Every other value
 * starts at a default and is filled in afterwards through setters, as CalendarDaysMouthOrWeek and
 * CalendarDaysWeek do.
 */
package com.lorrilix.client.data;

import android.content.Context;

import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.ScheduleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarDayItem
{
	long ID;
	Date time;
	String Linar = "";
	/**
	 * Left at 0 unless it is set; the list builders store -1 when no term covers the date.
	 */
	int TeachWeek = 0;
	/**
	 * Defaults to 2, the same fallback CalendarDaysMouth uses when its holiday JSON has no entry
	 * for a date.
	 */
	int IsHoliday = 2;
	String TeachEvent = "";
	String termID = "";
	
	int weekday = 0;
	/**
	 * None of the four lists is filled by the constructor; they start empty and change only
	 * through their setters.
	 */
	List<CalendarInfoListItem> ClassList = new ArrayList<CalendarInfoListItem>();
	List<CalendarInfoListItem> SchuduleList = new ArrayList<CalendarInfoListItem>();
	List<CalendarInfoListItem> ActivityList = new ArrayList<CalendarInfoListItem>();
	List<CalendarInfoListItem> CalendarInfoList = new ArrayList<CalendarInfoListItem>();
	
	public CalendarDayItem(Date time, Context mContext)
	{
		super();
		this.time = time;
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// DAY_OF_WEEK is not renumbered by setFirstDayOfWeek, so this is 1 for Sunday through 7
		// for Saturday.
		weekday = c.get(Calendar.DAY_OF_WEEK); 
		
		new ClassManager(mContext);

		ScheduleManager mScheduleManager = new ScheduleManager(mContext);
		mScheduleManager.findSchedule(time);
	}
	
	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getLinar() {
		return Linar;
	}

	public void setLinar(String linar) {
		Linar = linar;
	}

	public int getTeachWeek() {
		return TeachWeek;
	}

	public void setTeachWeek(int teachWeek) {
		TeachWeek = teachWeek;
	}

	public int getIsHoliday() {
		return IsHoliday;
	}

	public void setIsHoliday(int isHoliday) {
		IsHoliday = isHoliday;
	}

	public String getTeachEvent() {
		return TeachEvent;
	}

	public void setTeachEvent(String teachEvent) {
		TeachEvent = teachEvent;
	}

	public String getTermID() {
		return termID;
	}

	public void setTermID(String termID) {
		this.termID = termID;
	}

	public List<CalendarInfoListItem> getClassList()
	{
		return ClassList;
	}

	public void setClassList(List<CalendarInfoListItem> classList)
	{
		ClassList = classList;
	}

	public List<CalendarInfoListItem> getSchuduleList()
	{
		return SchuduleList;
	}

	public void setSchuduleList(List<CalendarInfoListItem> schuduleList)
	{
		SchuduleList = schuduleList;
	}

	public List<CalendarInfoListItem> getActivityList()
	{
		return ActivityList;
	}

	public void setActivityList(List<CalendarInfoListItem> activityList)
	{
		ActivityList = activityList;
	}

	public List<CalendarInfoListItem> getCalendarInfoList()
	{
		return CalendarInfoList;
	}

	public void setCalendarInfoList(List<CalendarInfoListItem> calendarInfoList)
	{
		CalendarInfoList = calendarInfoList;
	}
	
	
	
}
