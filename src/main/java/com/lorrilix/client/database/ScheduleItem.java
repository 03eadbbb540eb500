package com.lorrilix.client.database;

import java.util.Date;

/**
 * One personal schedule entry, as stored in the schedule table.
 */
public class ScheduleItem {
	private long ID;
	private Date time;
	private String address;
	private String content;

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
