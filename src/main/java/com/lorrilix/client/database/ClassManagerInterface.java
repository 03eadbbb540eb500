/*
 * Declares the timetable storage operations that ClassManager implements: creating and updating
 * classes and their time slots, looking them up by class id, week, day or term, and deleting one
 * class or all data. Class lookups return ClassItem lists or per-slot ClassInfo lists, and slot
 * lookups return ClassTimeLocaItem lists.
 */
package com.lorrilix.client.database;

import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassTimeLocaItem;

import java.util.List;

public interface ClassManagerInterface {
			
	public long createClass(ClassItem c); 
	 
	public long createClassTime(ClassTimeLocaItem c, String ClassID);
	
	public ClassItem findClass(String ClassID);
	
	public List<ClassItem> getAllClass();
	
	public List<ClassInfo> getAllClassInfo();
	
	public List<ClassItem> GetClassByWeek(int Weeks);

	public boolean UpdateClass(ClassItem c); 
	
	public List<ClassItem> CheckClassTime(String classtime);

	public List<ClassInfo> GetClassInfoByWeek(int Weeks);
	
	public List<ClassInfo> GetClassInfoByTermID(String ID);
	
	public List<ClassInfo> GetClassByDays(int Weeks, int days);

	
	public List<ClassTimeLocaItem>  GetClassTimeAndLocaByCode(String ClassID);
	
	public List<ClassTimeLocaItem> GetClassTimeAndLocaByWeek(int Week);

	public List<ClassTimeLocaItem> GetClassTimeAndLocaBydays(int Week, int days);
	
	public List<ClassTimeLocaItem> GetClassTimeAndLocation();
	
	public void DeleteClass(String CLASSCODE);
	
	public boolean ClearData();
	
}
