/*
 * Holds one row of the year-holidays table: an id, a year, and a JSON text of day flags that
 * GetEvent reads by date.
 */
package com.lorrilix.client.database;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class YearHolidaysItem {
	
	private long ID;
	private int Year;
	private String Events;
	/**
	 * The pattern builds the JSON key for a date, as in year-month-day with zero padding.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public String getEvents() {
		return Events;
	}

	public void setEvents(String events) {
		Events = events;
	}
	
	/**
	 * Parses Events again on every call, formats the date into a key and returns that key's int.
	 * It returns 2 when the key is absent, when Events is not valid JSON, or when the value is not
	 * a number.
	 */
	public int GetEvent(Date time) {
		int flag = 2;
		try {
			JSONObject oj = new JSONObject(Events);
			String StrTime = mDateFormat.format(time);
			flag = oj.optInt(StrTime,2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
}
