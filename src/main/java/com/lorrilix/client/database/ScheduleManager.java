/*
 * Stores schedule entries through a ContentResolver against one content URI. On write,
 * ScheduleItem objects become ContentValues (time as epoch millis, address and content). On read,
 * Cursor rows become ScheduleItem lists. Each public method first gets the resolver again if the
 * field is null, then runs a single insert, update, query or delete, and every read goes through
 * cursorToScheduleItem, which closes the cursor. findSchedule, delete and ClearData catch
 * exceptions and return null or false, while createSchedule, UpdateSchedule, listScheduleByOwner
 * and getSumSchedule let them reach the caller.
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

public class ScheduleManager 
	implements ScheduleManagerInterface {
	Context context = null;
	ContentResolver resolver = null;
	/**
	 * Every operation uses this one URI; single rows are picked by where clauses on _id or time
	 * rather than by adding an id to the path.
	 */
	Uri Schedule_Uri = Uri.parse("content://com.lorrilix.Database/name/schedule");
	
	public ScheduleManager(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}
	
	/**
	 * 把一条日程记录插入数据库中
	 * @return 刚刚插入的日程在数据库中的行号
	 */
	public long createSchedule(ScheduleItem c) {
		if(resolver == null)
			resolver = context.getContentResolver();
		ContentValues args = getArgsFromSchedule(c);
		Uri result = resolver.insert(Schedule_Uri, args);
		// The insert result's string form is parsed as a bare number, so anything other than
		// digits throws NumberFormatException to the caller.
		long id = Long.parseLong(result.toString());
		return id;
	}
	
	/**
	 * 根据第二个参数在数据库表中查找记录，并用第一个参数更新查找到的记录
	 * @param c
	 * @param _ID
	 * @return 更新的行数
	 */
	public int UpdateSchedule(ScheduleItem c, long _ID){
		int count = 0;
		
		if(resolver == null)
			resolver = context.getContentResolver();
		
		ContentValues args = getArgsFromSchedule(c);
		// Matches rows by _id; the return is the row count the provider reports.
		count = resolver.update(Schedule_Uri, args, "_id = '"+_ID+"'", null);
		return count;
	}
	
	/**
	 *	根据日程表的行号,查找对应的日程表记录
	 * @param ID 日程表在数据库中的行号
	 * @return 对应ID的日程表记录
	 */
	public ScheduleItem findSchedule(long ID){
		ScheduleItem Schedule = null;
	   try {
		   	if(resolver == null)
		   		resolver = context.getContentResolver();
		   		
			Cursor cursor = resolver.query(Schedule_Uri, null , "_id = " +ID, null,null);
			List<ScheduleItem> Schedule_list = cursorToScheduleItem(cursor);
			// Zero matching rows gives null, the same as when the query throws.
			Schedule = Schedule_list.size()>0 ? Schedule_list.get(0) : null;
		} catch (Exception e) {
		}
		return Schedule;
	}
	
	/**
	 * 根据日程时间返回当天的日程列表（会把传入日期的时分秒置零）
	 */
	public List<ScheduleItem> findSchedule(Date time){
		List<ScheduleItem> list = null;
	   try {
		   	if(resolver == null)
		   		resolver = context.getContentResolver();
		 	// This changes the caller's Date in place to the start of its local day; the query
		 	// then spans 86400000 ms, one day.
		 	time.setHours(0);
		   	time.setMinutes(0);
		   	time.setSeconds(0);
			// Both bounds are strict: with the day start at 1000 ms, stored times from 1001 to
			// 86400999 ms match, newest first.
			Cursor cursor = resolver.query(Schedule_Uri, null ,
					"time >" + time.getTime() + " and time <" +String.valueOf(time.getTime() + 86400000L), 
					null,
					"time DESC");
			list = cursorToScheduleItem(cursor);
			if(list == null)
				list = null;
		} catch (Exception e) {
		}
		return list;
	}
	/**
	 * 根据Id删除对应的日程表记录
	 * @param ID 日程表在数据库中的行号
	 * @return 是否完成删除的标记
	 */
	public boolean delete(long ID){
		boolean flag = false;
		try{
			if(resolver == null)
		   		resolver = context.getContentResolver();
			resolver.delete(Schedule_Uri, "_id = "+ID, null);
			// Set whenever delete returns without throwing, even if no row had that id.
			flag = true;
		}catch(Exception e){
		}
		return flag;
	}
	/**
	 * 返回所有日程，按时间降序排列
	 * @return 日程清单
	 */
	public List<ScheduleItem> listScheduleByOwner(){
			if(resolver == null)
	   			resolver = context.getContentResolver();
			// No owner filter is applied; every row comes back, newest time first.
			Cursor cursor = resolver.query(Schedule_Uri, new String[]{"*"} , null, null,"time DESC");
		return cursorToScheduleItem(cursor);
	}
	
	/**
	 * 把一条日程项中的信息打包为一个ContentValues对象
	 * @param c
	 * @return
	 */
	private ContentValues getArgsFromSchedule(ScheduleItem c){
		ContentValues args = new ContentValues();
		args.put("time", c.getTime().getTime());	
		args.put("address", c.getAddress());
		args.put("content" , c.getContent());
		return args;
	}

	/**
	 * 把cursor中的内容转换为一个ScheduleItem 列表
	 * @param cursor
	 * @return
	 */
	private List<ScheduleItem> cursorToScheduleItem(Cursor cursor) {
		List<ScheduleItem> ScheduleList = new ArrayList<ScheduleItem>();
		if (cursor != null) {
			// Indexes are looked up once per cursor; a column the cursor lacks gives -1.
			int indexId = cursor.getColumnIndex("_id");
			int indexTime = cursor.getColumnIndex("time");
			int indexAddress = cursor.getColumnIndex("address");
			int indexContent = cursor.getColumnIndex("content");
			ScheduleItem Schedule ;

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Schedule = new ScheduleItem();
				Schedule.setID(cursor.getLong(indexId));
				Schedule.setTime(new Date(cursor.getLong(indexTime)));
				Schedule.setAddress(cursor.getString(indexAddress));
				Schedule.setContent(cursor.getString(indexContent));
				ScheduleList.add(Schedule);
			}
			// The cursor is closed here, so callers must not use it afterwards.
			cursor.close();
		}
		return ScheduleList;
	}
	/**
	 * 删除数据库表中的所有记录
	 */
	public boolean ClearData() {
		boolean flag = false;
		if(resolver == null)
	   		resolver = context.getContentResolver();
		try{
			resolver.delete(Schedule_Uri, null, null);
			flag = true;
		}catch(Exception e){
		}
		return flag;
	}
	public int getSumSchedule(){
	   	if(resolver == null)
	   		resolver = context.getContentResolver();
	 	
		Cursor cursor = resolver.query(Schedule_Uri, new String[]{"*"} , null , 
				null, "time DESC");
		List<ScheduleItem> Schedule_list = cursorToScheduleItem(cursor);
		// Counts by building every row into an item rather than asking the provider for a count.
		return Schedule_list.size();
	}
}
