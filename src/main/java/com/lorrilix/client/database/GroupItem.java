package com.lorrilix.client.database;

import java.util.Date;

public class GroupItem {
	private int ID;
	private int groupID;
	private String name;
	private Date addtime;
	private String details;

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getaddtime() {
		return addtime;
	}

	public void setaddtime(Date addtime) {
		this.addtime = addtime;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
