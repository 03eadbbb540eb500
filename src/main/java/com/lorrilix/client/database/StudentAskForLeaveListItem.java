/*
 * Holds one row of a leave request list: id, title, applicant, checkor, time, state and type, each
 * with a plain getter and setter.
 */
package com.lorrilix.client.database;

public class StudentAskForLeaveListItem {
	private String ha_id;
	private String ha_title;
	private String ha_applicant;
	private String ha_checkor;
	/**
	 * ha_time is a long that defaults to 0 until set; the other fields are strings that default to
	 * null.
	 */
	private long ha_time;
	private String ha_state;
	/**
	 * ha_stateid and ha_state are independent of each other.
	 */
	private String ha_stateid;
	private String ha_type;
	/**
	 * ha_typestr is stored alongside ha_type; nothing here derives one from the other, so both
	 * must be set.
	 */
	private String ha_typestr;
	
	public String getHa_typestr() {
		return ha_typestr;
	}
	public void setHa_typestr(String ha_typestr) {
		this.ha_typestr = ha_typestr;
	}
	public String getHa_id() {
		return ha_id;
	}
	public void setHa_id(String ha_id) {
		this.ha_id = ha_id;
	}
	public String getHa_applicant() {
		return ha_applicant;
	}
	public void setHa_applicant(String ha_applicant) {
		this.ha_applicant = ha_applicant;
	}
	public long getHa_time() {
		return ha_time;
	}
	public void setHa_time(long ha_time) {
		this.ha_time = ha_time;
	}
	public String getHa_stateid() {
		return ha_stateid;
	}
	public void setHa_stateid(String ha_stateid) {
		this.ha_stateid = ha_stateid;
	}
	public String getHa_state() {
		return ha_state;
	}
	public void setHa_state(String ha_state) {
		this.ha_state = ha_state;
	}
	public String getHa_type() {
		return ha_type;
	}
	public void setHa_type(String ha_type) {
		this.ha_type = ha_type;
	}
	public String getHa_title() {
		return ha_title;
	}
	public void setHa_title(String ha_title) {
		this.ha_title = ha_title;
	}
	public String getHa_checkor() {
		return ha_checkor;
	}
	public void setHa_checkor(String ha_checkor) {
		this.ha_checkor = ha_checkor;
	}
}
