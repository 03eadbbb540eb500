package com.lorrilix.client.database;

import java.util.List;

/**
 * Contract for inserting, listing, finding or deleting by year, and clearing yearly holiday rows.
 */
public interface YearHolidaysManagerInterface {
	long createYearHolidays(YearHolidaysItem t);

	List<YearHolidaysItem> FindYearHolidays();

	YearHolidaysItem findYearHolidays(int year);

	boolean DeleteYearHolidays(int year);

	boolean ClearData();
}
