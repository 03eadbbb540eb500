package com.lorrilix.client3_0.data;

/**
 * Holds one leave request as ten String fields with getters and setters and no other logic. Every
 * field is null until its setter is called.
 */
public class LeaveOrderData {
	private String	ha_id;
	/**
	 * ha_type and ha_typestr are separate fields, and setting one never updates the other.
	 */
	private String	ha_type;
	private String	check_time;
	private String	ha_advice;
	private String	ha_time;
	private String	ha_typestr;
	private String	ha_stateid;
	/**
	 * ha_state and ha_stateid are likewise independent, so callers must set both to keep them in
	 * agreement.
	 */
	private String	ha_state;
	private String	ha_title;
	private String ha_checkor;
	
	
	public String getHa_checkor() {
		return ha_checkor;
	}
	public void setHa_checkor(String ha_checkor) {
		this.ha_checkor = ha_checkor;
	}
	public String getHa_title() {
		return ha_title;
	}
	public void setHa_title(String ha_title) {
		this.ha_title = ha_title;
	}
	public String getHa_state() {
		return ha_state;
	}
	public void setHa_state(String ha_state) {
		this.ha_state = ha_state;
	}
	public String getHa_stateid() {
		return ha_stateid;
	}
	public void setHa_stateid(String ha_stateid) {
		this.ha_stateid = ha_stateid;
	}
	public String getHa_typestr() {
		return ha_typestr;
	}
	public void setHa_typestr(String ha_typestr) {
		this.ha_typestr = ha_typestr;
	}
	public String getHa_time() {
		return ha_time;
	}
	public void setHa_time(String ha_time) {
		this.ha_time = ha_time;
	}
	public String getCheck_time() {
		return check_time;
	}
	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}
	public String getHa_advice() {
		return ha_advice;
	}
	public void setHa_advice(String ha_advice) {
		this.ha_advice = ha_advice;
	}
	public String getHa_type() {
		return ha_type;
	}
	public void setHa_type(String ha_type) {
		this.ha_type = ha_type;
	}
	public String getHa_id() {
		return ha_id;
	}
	public void setHa_id(String ha_id) {
		this.ha_id = ha_id;
	}
	
}
