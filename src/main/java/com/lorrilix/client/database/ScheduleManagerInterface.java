package com.lorrilix.client.database;

import java.util.Date;
import java.util.List;

/**
 * ScheduleManager implements this over a content URI. There the lookup and delete methods return
 * null or false instead of throwing.
 */
public interface ScheduleManagerInterface {

	/**
	 * 把一条日程记录插入数据库中
	 * @param c
	 * @return
	 */
	public long createSchedule(ScheduleItem c);
	
	/**
	 * 根据第二个参数在数据库表中查找记录，并用第一个参数更新查找到的记录
	 * @param c
	 * @param _ID
	 * @return
	 */
	public int UpdateSchedule(ScheduleItem c, long _ID);
	
	/**
	 * 根据日程表的行号找出对应的日程表项
	 * @param ID
	 * @return
	 */
	public ScheduleItem findSchedule(long ID);
	
	/**
	 * 根据日程时间返回日程列表
	 */
	public List<ScheduleItem> findSchedule(Date time);
	/**
	 * 根据Id删除对应的日程表记录
	 * @param ID 日程表在数据库中的行号
	 * @return 是否完成删除的标记
	 */
	public boolean delete(long ID);
	/**
	 * 返回所有日程项列表
	 * @return
	 */
	public List<ScheduleItem> listScheduleByOwner();
	/**
	 * 删除数据库表中的所有记录
	 */
	public boolean ClearData();
	/**
	 * 返回日程记录的总数
	 */
	public int getSumSchedule();
}
