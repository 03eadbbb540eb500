/*
 * Caches each year's holiday JSON string in the "TermsDate" SharedPreferences file, with the year
 * as the key. The Handler variant fetches one year from the network on a background thread, stores
 * the result only when it is non-empty, and reports ERROR or SECCUSS to the handler.
 */
package com.lorrilix.client.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lorrilix.client.utils.ScheduleNetDate;

public class CalendarHolydaysData
{
	private Context mContext;
	public static final int ERROR = 110;
	public static final int NETERROR = 111;
	public static final int SECCUSS = 112;
	
	public String Holidays = "";
	public CalendarHolydaysData(Context context)
	{
		super();
		this.mContext = context;
	}
	
	public void CreateYearHolidays(String year,String holidays)
	{
		SharedPreferences sp = mContext.getSharedPreferences("TermsDate",  Context.MODE_APPEND);
		SharedPreferences.Editor spEd = sp.edit();
		spEd.putString(year, holidays);
		// commit writes synchronously before it returns.
		spEd.commit();
	}
	
	public String GetYearHolidays(String year)
	{
		SharedPreferences sp = mContext.getSharedPreferences("TermsDate",  Context.MODE_APPEND);
		// Returns null for a year that was never stored.
		return sp.getString(year, null);
	}
	
	
	
	public void GetYearHolidays(final Handler handler,final int year,final Context mContext)
	{
		new Thread(){
			@Override
			public void run() 
			{
				ScheduleNetDate net = new ScheduleNetDate(mContext);
				String result = net.GetHolidayInfo(year);
				// Null, empty and empty-object results count as failures and are not cached;
				// NETERROR is never sent here.
				if(result == null || "".equals(result) || "{}".equals(result))
				{
					handler.sendEmptyMessage(ERROR);
				}
				else
				{
					// Runs on the worker thread; the handler delivers the message on its own
					// thread.
					CalendarHolydaysData data = new CalendarHolydaysData(mContext);
					data.CreateYearHolidays(String.valueOf(year), result);
					handler.sendEmptyMessage(SECCUSS);
				}
			}
		}.start();
	}
	
	
	
}
