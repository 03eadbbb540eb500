package com.lorrilix.view.calendar;

import android.icu.util.GregorianCalendar;

/**
 * The Chinese lunar date of a Gregorian date, with the texts the calendar cells show. The lunar
 * month and day come from the platform's Chinese calendar; the 24 solar terms from the
 * 21st-century day formula, so they hold for 2000 to 2099.
 */
public class ChineseCalendar {

	/** Lunar month 1..12, negative for a leap month (-4 is 闰四月). */
	public int chineseMonth;
	/** Lunar day 1..30. */
	public int chineseDate;
	/** The solar term that falls on this date, or null. */
	private String solarTerm;

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十",
			"冬", "腊" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	/** From 小寒 in early January to 冬至 in late December, two a month. */
	private static final String[] TERM_NAMES = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
			"立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬",
			"小雪", "大雪", "冬至" };
	/** The formula's C for each term in the 21st century: day = [Y * 0.2422 + C] - [L]. */
	private static final double[] TERM_C = { 5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52,
			21.04, 5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18,
			21.94 };
	/** Years where the formula is a day off: year, term, correction. */
	private static final int[][] TERM_FIX = { { 2026, 3, -1 }, { 2084, 5, 1 }, { 2008, 9, 1 },
			{ 2016, 12, 1 }, { 2002, 14, 1 }, { 2089, 19, 1 }, { 2089, 20, 1 }, { 2019, 0, -1 },
			{ 2082, 1, 1 } };

	/** month is 0-based as in Calendar; out-of-range months and days roll over. */
	public ChineseCalendar(int year, int month, int day) {
		GregorianCalendar solar = new GregorianCalendar(year, month, day);
		android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar();
		lunar.setTimeInMillis(solar.getTimeInMillis());
		chineseMonth = lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1;
		if (lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1) {
			chineseMonth = -chineseMonth;
		}
		chineseDate = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
		int y = solar.get(GregorianCalendar.YEAR);
		int m = solar.get(GregorianCalendar.MONTH);
		int d = solar.get(GregorianCalendar.DAY_OF_MONTH);
		for (int term = 2 * m; term < 2 * m + 2; term++) {
			if (termDay(y, term) == d) {
				solarTerm = TERM_NAMES[term];
			}
		}
	}

	/** The day of the month on which the term falls in that year. */
	private static int termDay(int year, int term) {
		int y = year % 100;
		// the January and February terms count the leap years before this one
		int leaps = term < 4 ? Math.floorDiv(y - 1, 4) : y / 4;
		int day = (int) Math.floor(y * 0.2422 + TERM_C[term]) - leaps;
		for (int[] fix : TERM_FIX) {
			if (fix[0] == year && fix[1] == term) {
				day += fix[2];
			}
		}
		return day;
	}

	/**
	 * 802: the lunar month ("闰四月", "腊月"); 803: the lunar day ("初五", "廿一"); 888: what a cell
	 * shows, the solar term, else the month on its first day, else the day. Other fields give "".
	 */
	public String getChinese(int field) {
		switch (field) {
		case 802:
			return (chineseMonth < 0 ? "闰" : "") + MONTH_NAMES[Math.abs(chineseMonth) - 1] + "月";
		case 803:
			return dayText(chineseDate);
		case 888:
			if (solarTerm != null) {
				return solarTerm;
			}
			return chineseDate == 1 ? getChinese(802) : dayText(chineseDate);
		default:
			return "";
		}
	}

	private static String dayText(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		String[] tens = { "初", "十", "廿" };
		return tens[day / 10] + DIGITS[day % 10 - 1];
	}
}
