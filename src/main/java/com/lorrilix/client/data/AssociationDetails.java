/*
 * Mutable bean for an association's home page. Its fields are plain strings, two boolean flags,
 * and a list of AmusementItem activities that callers fill one by one. There is no validation, and
 * getters return the stored references directly.
 */
package com.lorrilix.client.data;

import java.util.ArrayList;

//社团主页实体对应类
public class AssociationDetails {
	String httpResult;
	String identity;
	String ID;
	String Status;
	String createrStatus;
	String name;
	String imageUrl;
	String creater;
	boolean isCreater;
	String member;
	boolean isfans;
	String fans;
	String type;
	String level;
	String inform;
	/**
	 * Starts empty rather than null, so addActivityList works on a new instance. After
	 * setActivityList(null), addActivityList would throw a NullPointerException.
	 */
	ArrayList<AmusementItem> activityList = new ArrayList<AmusementItem>();
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCreaterStatus() {
		return createrStatus;
	}
	public void setCreaterStatus(String createrStatus) {
		this.createrStatus = createrStatus;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getCreater() {
		return creater;
	}
	/**
	 * setCreater is overloaded. The String version sets creater, while the boolean version further
	 * down sets isCreater, so the argument's type decides which field changes.
	 */
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getMember() {
		return member;
	}
	public void setMember(String member) {
		this.member = member;
	}
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getInform() {
		return inform;
	}
	public void setInform(String inform) {
		this.inform = inform;
	}
	
	/**
	 * Returns the live list, so adds and clears made here are seen by whoever holds the returned
	 * reference.
	 */
	public ArrayList<AmusementItem> getActivityList() {
		return activityList;
	}
	public void setActivityList(ArrayList<AmusementItem> activityList) {
		this.activityList = activityList;
	}
	public void addActivityList(AmusementItem a) {
		this.activityList.add(a);
	}
	public void clearActivityList() {
		// removeAll with the list itself empties it in place. The same list object stays, so
		// references obtained from getActivityList see it become empty.
		this.activityList.removeAll(activityList);
	}
	public boolean isCreater() {
		return isCreater;
	}
	public void setCreater(boolean isCreater) {
		this.isCreater = isCreater;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public boolean isIsfans() {
		return isfans;
	}
	public void setIsfans(boolean isfans) {
		this.isfans = isfans;
	}
	public String getHttpResult() {
		return httpResult;
	}
	public void setHttpResult(String httpResult) {
		this.httpResult = httpResult;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	
}
