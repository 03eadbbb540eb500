/*
 * Stores terms through a ContentResolver on the terms table URI. On write, TermsItem objects
 * become ContentValues, and on read, cursor rows become TermsItem lists. Each method first gets
 * the resolver again if the field is null, then runs one insert, query, update or delete. Lookups
 * by term id and by date return the first matching row, or null. Reads and deletes catch
 * exceptions and report null or false, while createTerms and UpdateTerm let them reach the caller.
 */
package com.lorrilix.client.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TermsManager 
	implements TermsManagerInterface {
	Context context = null;
	ContentResolver resolver = null;
	/**
	 * Built from TermsColumns.TABLE_NAME, so changing that constant changes the URI.
	 */
	Uri TermsUri = Uri.parse("content://com.lorrilix.Database/name/"+TermsColumns.TABLE_NAME);
	
	public TermsManager(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}
	
	/**
	 * 把一条学期记录插入数据库中
	 * @return 刚刚插入的学期在数据库中的行号
	 */
	public long createTerms(TermsItem t) {
		
		if(resolver == null)
			resolver = this.context.getContentResolver();
		ContentValues args = getArgsFromTerm(t);
		Uri result = resolver.insert(TermsUri, args);
		// The insert result's string form must be a bare number; otherwise NumberFormatException
		// reaches the caller.
		long id = Long.parseLong(result.toString());
		
		return id;
	}
	
	/**
	 *	根据学期ID查找对应的学期
	 * @param TermsID 学期ID
	 * @return 对应的学期记录
	 */
	public TermsItem findTerms(String TermsID){
		TermsItem Terms = null;
	   try {	
		   	if(resolver == null)
		   		resolver = context.getContentResolver();
			
		   	// TermsID goes into the where clause unquoted, so SQL reads it as a number or
		   	// identifier, not as a string literal.
		   	Cursor cursor = resolver.query(TermsUri, null , 
						"termid = " +TermsID, 
						null,null);
			List<TermsItem> TermsList = cursorToTermItem(cursor);
			Terms = TermsList.size()>0 ? TermsList.get(0) : null;
		} catch (Exception e) {
		}
		return Terms;
	}
	/**
	 *	根据日期查找对应的学期
	 * @param time 日期
	 * @return 对应日期的学期
	 */
	public TermsItem FindTerms(Date time){
		TermsItem Terms = null;
	   try {	
		   	if(resolver == null)
		   		resolver = context.getContentResolver();
			
		   	// Both bounds are strict: with start 100 and end 200, a time of 150 matches but 100
		   	// and 200 do not; if stored ranges overlap, the first row returned is used.
		   	Cursor cursor = resolver.query(TermsUri, null , 
						TermsColumns.STARTTIME + " < " + time.getTime() +" and " +
						TermsColumns.ENDTIME + " > " + time.getTime(), 
						null,null);
			List<TermsItem> TermsList = cursorToTermItem(cursor);
			Terms = TermsList.size()>0 ? TermsList.get(0) : null;
		} catch (Exception e) {
		}
		return Terms;
	}
	/**
	 * 根据学期ID删除对应的学期表记录
	 * @param TermsID 学期ID
	 * @return 是否删除了记录的标记
	 */
	public boolean DeleteTerms(String TermsID){
		boolean flag = false;
		try{
			if(resolver == null)
		   		resolver = context.getContentResolver();
			int result = resolver.delete(TermsUri, "termid = "+TermsID, null);
			// Unlike ScheduleManager.delete, this is true only when at least one row was removed.
			if(result > 0)
				flag = true;
		}catch(Exception e){
		}
		return flag;
	}
	public void UpdateTerm(TermsItem c){
		
		if(resolver == null)
			resolver = context.getContentResolver();
		
		ContentValues args = getArgsFromTerm(c);
		// Rows are matched by the item's _ID from getID, not by termid, so the item must carry a
		// stored id; the update count is discarded.
		resolver.update(TermsUri, args,TermsColumns._ID+" = "+c.getID(), null);
	}
	/**
	 * 返回所有学期
	 * @return 学期清单，没有记录或出错时返回null
	 */
	public List<TermsItem> FindTerms(){
		try {
			if(resolver == null)
	   			resolver = context.getContentResolver();
			Cursor cursor = resolver.query(TermsUri, null , null, null,null);
			List<TermsItem> TermsList = cursorToTermItem(cursor);
			// An empty table is reported as null, not an empty list, so callers must check for
			// null.
			if(TermsList.size()>0)
				return TermsList;
			return null;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * 把一条学期项中的信息打包为一个ContentValues对象
	 * @param t
	 * @return
	 */
	private ContentValues getArgsFromTerm(TermsItem t){
		ContentValues args = new ContentValues();
		args.put(TermsColumns.TERMID, t.getTermID());
		args.put(TermsColumns.TERMNAME, t.getTermName());
		// All four Dates must be set, or a null one throws NullPointerException; _ID is never put,
		// so the provider assigns it.
		args.put(TermsColumns.STARTTIME, t.getStartTime().getTime());
		args.put(TermsColumns.ENDTIME, t.getEndTime().getTime());
		args.put(TermsColumns.LASTTERMTIME, t.getLastTime().getTime());
		args.put(TermsColumns.NEXTTERMTIME, t.getNextTime().getTime());
		args.put(TermsColumns.SCHOOLEVENT, t.getSchoolEvent());
		args.put(TermsColumns.CLASSTIMETABLE, t.getClassTimeTable());
		
		return args;
	}

	/**
	 * 把cursor中的内容转换为一个TermsItem 列表
	 * @param cursor
	 * @return
	 */
	private List<TermsItem> cursorToTermItem(Cursor cursor) {
		List<TermsItem> termslist = new ArrayList<TermsItem>();
		if (cursor != null) {
			int indexId = cursor.getColumnIndex(TermsColumns._ID) ;
			int indexTermID = cursor.getColumnIndex(TermsColumns.TERMID) ;
			int indexTermName = cursor.getColumnIndex(TermsColumns.TERMNAME);
			int indexStartTime = cursor.getColumnIndex(TermsColumns.STARTTIME) ;
			int indexEndTime = cursor.getColumnIndex(TermsColumns.ENDTIME);
			int indexLastTime = cursor.getColumnIndex(TermsColumns.LASTTERMTIME);
			int indexNextTime = cursor.getColumnIndex(TermsColumns.NEXTTERMTIME);
			int indexSchoolEvent = cursor.getColumnIndex(TermsColumns.SCHOOLEVENT);
			int indexClassTimeTable = cursor.getColumnIndex(TermsColumns.CLASSTIMETABLE);
			TermsItem term;

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				term = new TermsItem();
				// _ID is read with getInt and widened to long.
				term.setID(cursor.getInt(indexId));
				term.setTermID(cursor.getString(indexTermID));
				term.setTermName(cursor.getString(indexTermName));
				term.setStartTime(new Date(cursor.getLong(indexStartTime)));
				term.setEndTime(new Date(cursor.getLong(indexEndTime)));
				term.setLastTime(new Date(cursor.getLong(indexLastTime)));
				term.setNextTime(new Date(cursor.getLong(indexNextTime)));
				term.setSchoolEvent(cursor.getString(indexSchoolEvent));
				term.setClassTimeTable(cursor.getString(indexClassTimeTable));
				termslist.add(term);
			}
			cursor.close();
		}
		return termslist;
	}

	@Override
	public boolean ClearData() {
		boolean flag = false;
		
		if(resolver == null)
	   		resolver = context.getContentResolver();
		try{
			// True once delete returns without throwing, whatever the row count.
			resolver.delete(TermsUri, null, null);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}
}
