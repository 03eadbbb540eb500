/*
 * Converts between date strings and Unix-second timestamps, and shortens a date string for display
 * relative to today. getDate and getDateToString both work in seconds, so each can undo the other
 * when given the same format. The two display methods share one rule: a date from another year
 * shows the full date, a date from today shows only hour and minute, and any other date this year
 * shows month and day.
 */
package com.lorrilix.client.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConversion {
    /**
     * Returns the parsed time as whole seconds since the epoch, or null when the string does not
     * match the format.
     */
    public static String getDate(String time, SimpleDateFormat mDateFormat) {

        String result = null;
        Date date;
        try {
            date = mDateFormat.parse(time);
            long long1 = date.getTime() / 1000;
            result = String.valueOf(long1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDateToString(long time, SimpleDateFormat mDateFormat) {
        // The argument is in seconds, so it is scaled to the milliseconds that Date expects.
        Date d = new Date(time * 1000);
        return mDateFormat.format(d);
    }


    public static String getFormatTime(String dateTimeStr, String timeFormat) {
        String resultTime = dateTimeStr;
        SimpleDateFormat mDateFormat = new SimpleDateFormat(timeFormat);
        SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mdFormat = new SimpleDateFormat("MM-dd");
        SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = mDateFormat.parse(dateTimeStr);
            Calendar calendar = Calendar.getInstance();

            // a format without a year parses to the default year; treat it as the current one
            if (date.getYear() == mdFormat.parse("12-12").getYear()) {
                date.setYear(calendar.getTime().getYear());
            }
            // With timeFormat "MM-dd HH:mm" and input "03-05 14:30", the year becomes the current
            // one; if today is March 5 the result is "14:30", otherwise it is "03-05".
            if (date.getYear() != calendar.getTime().getYear()) {
                resultTime = ymdFormat.format(date);
            } else if (date.getYear() == calendar.getTime().getYear() && date.getMonth() == calendar.getTime().getMonth() && date.getDate() == calendar.getTime().getDate()) {
                resultTime = hmFormat.format(date);
            } else {
                resultTime = mdFormat.format(date);
            }
        } catch (Exception e) {

        }
        // Any parse failure leaves the input string returned as it was.
        return resultTime;
    }

    //聊天
    public static String getChatFormatTime(String dateTimeStr, String timeFormat) {
        String resultTime = dateTimeStr;
        SimpleDateFormat mDateFormat = new SimpleDateFormat(timeFormat);
        SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        SimpleDateFormat mdFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = mDateFormat.parse(dateTimeStr);
            Calendar calendar = Calendar.getInstance();

            // Unlike getFormatTime, the full and month-day chat formats also carry the time of
            // day.
            if (date.getYear() == mdFormat.parse("12月12日 12:12").getYear()) {
                date.setYear(calendar.getTime().getYear());
            }
            if (date.getYear() != calendar.getTime().getYear()) {
                resultTime = ymdFormat.format(date);
            } else if (date.getYear() == calendar.getTime().getYear() && date.getMonth() == calendar.getTime().getMonth() && date.getDate() == calendar.getTime().getDate()) {
                resultTime = hmFormat.format(date);
            } else {
                resultTime = mdFormat.format(date);
            }
        } catch (Exception e) {

        }
        return resultTime;
    }


}
