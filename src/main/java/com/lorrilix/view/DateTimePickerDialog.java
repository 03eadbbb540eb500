/*
 * Lets the user pick a date, a time, or both, and writes the formatted choice into a TextView.
 * dateTimePicKDialog selects the mode from type: 1 shows a platform date dialog, 2 a 24-hour time
 * dialog, and any other value builds an AlertDialog around inflated DatePicker and TimePicker
 * views. In that combined mode this object listens to both pickers, and every change goes through
 * onDateChanged. That method reads the pickers into the public year-to-minute fields, formats them
 * and sets the dialog title. The shared dateTime string carries the last formatted value to the
 * positive button.
 */
package com.lorrilix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorrilix.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog implements
		DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String dateTime;
	private String initDateTime;
	private Activity activity;
	private Calendar calendar = Calendar.getInstance();
	
	/**
	 * When true, combined-mode text gets ":00" appended so that it ends with seconds.
	 */
	private boolean isEndWithSecond = false;

	/**
	 * Needs datePicker, timePicker and calendar set first. It reads the pickers' current values
	 * into the public fields, then moves both pickers to calendar's date and time and registers
	 * this object as the date listener.
	 */
	public void init(DatePicker datePicker, TimePicker timePicker) {
		

		// Used as the AlertDialog title until the first onDateChanged call replaces it.
		initDateTime = calendar.get(Calendar.YEAR) + "年" + calendar.get(Calendar.MONTH)
				+ "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
				+ calendar.get(Calendar.HOUR_OF_DAY) + "时"
				+ calendar.get(Calendar.MINUTE) + "分";
		
		year = datePicker.getYear();
		monthOfYear = datePicker.getMonth();
		dayOfMonth = datePicker.getDayOfMonth();
		hourOfDay = timePicker.getCurrentHour();
		minute = timePicker.getCurrentMinute();
		
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;

	}

	public DateTimePickerDialog(Activity activity, boolean isEndWithSecond) {
		this.activity = activity;
		this.isEndWithSecond = isEndWithSecond;
	}
	
	/**
	 * Returns the passed calendar at once; the dialogs change it later in their callbacks, so
	 * callers see the picked values only after the user confirms. Modes 1 and 2 open at the
	 * current time from c, while the combined mode opens at the caller's calendar. A null pattern
	 * argument falls back to a built-in pattern.
	 */
	public Calendar dateTimePicKDialog(final TextView dateTimeTextView,final Calendar calendar, int type, int dataFormatType,
										final String ymdhmsSdf, final String ymdSdf, final String hmsSdf) 
	{
		
	
		Calendar c = Calendar.getInstance();
		switch (type){
		case 1://ymd
			DatePickerDialog datePickerDialog=
					new DatePickerDialog(activity,
							new DatePickerDialog.OnDateSetListener()
							{

								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) 
								{
									// Only year, month and day change; calendar keeps its earlier
									// hour and minute. With the default pattern, month index 0
									// prints as 1月 because M is one-based.
									calendar.set(view.getYear(), view.getMonth(),
											view.getDayOfMonth());
									
									SimpleDateFormat sdf;
									if (ymdSdf != null)
										sdf = new SimpleDateFormat(ymdSdf);
									else
										sdf = new SimpleDateFormat("yyyy年M月d日");
									
									dateTime = sdf.format(calendar.getTime());
									dateTimeTextView.setText(dateTime);
								}
							}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
			break;
		case 2://hms
			//拼接当前日期
			final String string = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH)+1) + "月"
					   + calendar.get(Calendar.DAY_OF_MONTH) + "日 ";
			
			// The final true gives the time dialog a 24-hour view, opened at the current hour and
			// minute from c.
			timePickerDialog=new TimePickerDialog(activity,
					new TimePickerDialog.OnTimeSetListener() 
					{
						@Override
						public void onTimeSet(TimePicker timePicker,
								int hourOfDay, int minute) 
						{
							// Year, month and day are kept here, and the default pattern prints
							// only the time; the date text comes from string. kk runs 1 to 24, so
							// midnight shows as 24时00分.
							calendar.set(Calendar.HOUR_OF_DAY,
									timePicker.getCurrentHour());
							calendar.set(Calendar.MINUTE,
									timePicker.getCurrentMinute());
							
							SimpleDateFormat sdf;
							if (hmsSdf != null)
								sdf = new SimpleDateFormat(hmsSdf);
							else
								sdf = new SimpleDateFormat("kk时mm分");
							
							dateTime = sdf.format(calendar.getTime());
							dateTimeTextView.setText(string + " " +dateTime);
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

			// The title is the same date prefix that is later written before the chosen time. Its
			// month adds 1 because Calendar months start at 0.
			timePickerDialog.setTitle(string);			
			
			
			timePickerDialog.show();
			
			break;
		default://ymdhms
			
			LinearLayout dateTimeLayout = (LinearLayout) activity
					.getLayoutInflater().inflate(
							R.layout.datetimepickerdialog_layout, null);
			datePicker = (DatePicker) dateTimeLayout
					.findViewById(R.id.datepicker);
			timePicker = (TimePicker) dateTimeLayout
					.findViewById(R.id.timepicker);
			// Replaces the field so that init positions the pickers at the caller's date and time.
			this.calendar = calendar;
			init(datePicker, timePicker);
			// The embedded picker shows a 12-hour view, while the formatted text uses kk, an hour
			// field that runs from 1 to 24.
			timePicker.setIs24HourView(false);
			timePicker.setOnTimeChangedListener(this);
			
			ad = new AlertDialog.Builder(activity)
					.setIcon(R.drawable.schedule_icon_time)
					.setTitle(initDateTime)
					.setView(dateTimeLayout)
					.setPositiveButton(activity.getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dateTimeTextView.setText(dateTime);
									// Copies the last values read by onDateChanged into the
									// caller's calendar; the text set just before is the string
									// formatted at that same moment.
									calendar.set(year, monthOfYear,
											dayOfMonth, hourOfDay, minute);
								}
							})
					.setNegativeButton(activity.getString(R.string.cancle),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel clears the text and leaves the caller's calendar
									// untouched.
									dateTimeTextView.setText("");
								}
							}).show();
			// Must come after ad is assigned, because onDateChanged sets its title. It fills the
			// fields, dateTime and the title before the user changes anything. The arguments are
			// ignored.
			onDateChanged(null, 0, 0, 0);
			break;
		}
		
		return calendar;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Time changes take the same refresh path as date changes.
		onDateChanged(null, 0, 0, 0);
	}

	/**
	 * Last values read from the pickers in combined mode; the positive button copies them into the
	 * caller's calendar.
	 */
	public int year;
	public int monthOfYear;
	public int dayOfMonth;
	public int hourOfDay;
	public int minute;
	private Date endDate;
	private TimePickerDialog timePickerDialog;
	@Override
	public void onDateChanged(DatePicker view, int Year, int MonthOfYear,
			int DayOfMonth) {
		// Reads all five values from the pickers instead of the arguments, which is why time
		// changes can call it with zeros. Example: hour 9 and minute 5 format as "09:05", or
		// "09:05:00" with isEndWithSecond; hour 0 prints as 24.
		Calendar calendar = Calendar.getInstance();

		year = datePicker.getYear();
		monthOfYear = datePicker.getMonth();
		dayOfMonth = datePicker.getDayOfMonth();
		hourOfDay = timePicker.getCurrentHour();
		minute = timePicker.getCurrentMinute();
		calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d kk:mm");
		dateTime = sdf.format(calendar.getTime());
		if (isEndWithSecond)
			dateTime = dateTime + ":00";
		
		ad.setTitle(dateTime);
	}
}
