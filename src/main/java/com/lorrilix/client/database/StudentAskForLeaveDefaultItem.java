/*
 * Carries the values of one leave request form as plain fields with getters and setters: the
 * applicant's details, trip and activity details, family and staff contacts, the ha_ request
 * fields and an attachment. No method does more than read or assign one field, so unset strings
 * stay null and unset times stay 0. The three time fields are long values, and instructor_list
 * holds BaseItem entries.
 */
package com.lorrilix.client.database;

import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;

public class StudentAskForLeaveDefaultItem {
	
	/**
	 * Applicant details are all strings, including schoolno and phoneno, so leading zeros and
	 * other text are kept as given.
	 */
	private String username;
	private String sex;
	private String schoolno;
	private String classno;
	private String dormino;
	private String phoneno;

	/**
	 * leave_time, back_time and activity_time are long values that default to 0 until set; no
	 * order between them is enforced here.
	 */
	private long leave_time;
	private long back_time;
	/**
	 * if_abroad is a String, not a boolean, so it holds whatever text the caller stores.
	 */
	private String if_abroad;
	private String des_province;
	private String des_city;
	private String des_country;
	private String des_district;
	/**
	 * tfc_type and tfc_detail are two independent strings; the type does not limit the detail.
	 */
	private String tfc_type;
	private String tfc_detail;
	private String activity_name;
	private long activity_time;
	
	/**
	 * Each contact role has a name and a phone set separately, so one may be present without the
	 * other.
	 */
	private String father_name;
	private String father_phone;
	private String mother_name;
	private String mother_phone;
	private String emergency_name;
	private String emergency_phone;
	private String prefect_name;
	private String prefect_phone;
	private String monitor_name;
	private String monitor_phone;
	private String headmaster_name;
	private String headmaster_phone;
	
	/**
	 * Starts as an empty list, so it is not null unless setInstructor_list is given null.
	 */
	private ArrayList<BaseItem> instructor_list = new ArrayList<BaseItem>();
	/**
	 * type_id is kept apart from ha_type; this class does not relate the two.
	 */
	private String type_id;
	private String ha_content;
	/**
	 * ha_state and ha_stateid are separate fields; setting one does not update the other.
	 */
	private String ha_state;
	private String ha_stateid;
	private String ha_advice;
	private String ha_type;

	/**
	 * Attachment type, name and address strings, null until set.
	 */
	private String attach_type;
	private String attach_name;
	private String attach_address;
	
	public String getAttach_type() {
		return attach_type;
	}
	/**
	 * Each setter simply replaces its field, with no check, trimming or conversion.
	 */
	public void setAttach_type(String attach_type) {
		this.attach_type = attach_type;
	}
	public String getAttach_name() {
		return attach_name;
	}
	public void setAttach_name(String attach_name) {
		this.attach_name = attach_name;
	}
	public String getAttach_address() {
		return attach_address;
	}
	public void setAttach_address(String attach_address) {
		this.attach_address = attach_address;
	}
	public String getHa_stateid() {
		return ha_stateid;
	}
	public void setHa_stateid(String ha_stateid) {
		this.ha_stateid = ha_stateid;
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSchoolno() {
		return schoolno;
	}
	public void setSchoolno(String schoolno) {
		this.schoolno = schoolno;
	}
	public String getClassno() {
		return classno;
	}
	public void setClassno(String classno) {
		this.classno = classno;
	}
	public String getDormino() {
		return dormino;
	}
	public void setDormino(String dormino) {
		this.dormino = dormino;
	}
	public String getPhoneno() {
		return phoneno;
	}
	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this item.
	 */
	public ArrayList<BaseItem> getInstructor_list() {
		return instructor_list;
	}
	/**
	 * Keeps the caller's list reference; later changes to that list show up here.
	 */
	public void setInstructor_list(ArrayList<BaseItem> instructor_list) {
		this.instructor_list = instructor_list;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getFather_name() {
		return father_name;
	}
	public void setFather_name(String father_name) {
		this.father_name = father_name;
	}
	public String getFather_phone() {
		return father_phone;
	}
	public void setFather_phone(String father_phone) {
		this.father_phone = father_phone;
	}
	public String getMother_name() {
		return mother_name;
	}
	public void setMother_name(String mother_name) {
		this.mother_name = mother_name;
	}
	public String getMother_phone() {
		return mother_phone;
	}
	public void setMother_phone(String mother_phone) {
		this.mother_phone = mother_phone;
	}
	public String getEmergency_name() {
		return emergency_name;
	}
	public void setEmergency_name(String emergency_name) {
		this.emergency_name = emergency_name;
	}
	public String getEmergency_phone() {
		return emergency_phone;
	}
	public void setEmergency_phone(String emergency_phone) {
		this.emergency_phone = emergency_phone;
	}
	public String getPrefect_name() {
		return prefect_name;
	}
	public void setPrefect_name(String prefect_name) {
		this.prefect_name = prefect_name;
	}
	public String getPrefect_phone() {
		return prefect_phone;
	}
	public void setPrefect_phone(String prefect_phone) {
		this.prefect_phone = prefect_phone;
	}
	public String getMonitor_name() {
		return monitor_name;
	}
	public void setMonitor_name(String monitor_name) {
		this.monitor_name = monitor_name;
	}
	public String getMonitor_phone() {
		return monitor_phone;
	}
	public void setMonitor_phone(String monitor_phone) {
		this.monitor_phone = monitor_phone;
	}
	public String getHeadmaster_name() {
		return headmaster_name;
	}
	public void setHeadmaster_name(String headmaster_name) {
		this.headmaster_name = headmaster_name;
	}
	public String getHeadmaster_phone() {
		return headmaster_phone;
	}
	public void setHeadmaster_phone(String headmaster_phone) {
		this.headmaster_phone = headmaster_phone;
	}
	public long getLeave_time() {
		return leave_time;
	}
	public void setLeave_time(long leave_time) {
		this.leave_time = leave_time;
	}
	public long getBack_time() {
		return back_time;
	}
	public void setBack_time(long back_time) {
		this.back_time = back_time;
	}
	public String getIf_abroad() {
		return if_abroad;
	}
	public void setIf_abroad(String if_abroad) {
		this.if_abroad = if_abroad;
	}
	public String getDes_province() {
		return des_province;
	}
	public void setDes_province(String des_province) {
		this.des_province = des_province;
	}
	public String getDes_city() {
		return des_city;
	}
	public void setDes_city(String des_city) {
		this.des_city = des_city;
	}
	public String getDes_country() {
		return des_country;
	}
	public void setDes_country(String des_country) {
		this.des_country = des_country;
	}
	public String getDes_district() {
		return des_district;
	}
	public void setDes_district(String des_district) {
		this.des_district = des_district;
	}
	public String getTfc_type() {
		return tfc_type;
	}
	public void setTfc_type(String tfc_type) {
		this.tfc_type = tfc_type;
	}
	public String getTfc_detail() {
		return tfc_detail;
	}
	public void setTfc_detail(String tfc_detail) {
		this.tfc_detail = tfc_detail;
	}
	public String getActivity_name() {
		return activity_name;
	}
	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}
	public long getActivity_time() {
		return activity_time;
	}
	public void setActivity_time(long activity_time) {
		this.activity_time = activity_time;
	}
	public String getHa_content() {
		return ha_content;
	}
	public void setHa_content(String ha_content) {
		this.ha_content = ha_content;
	}
	public String getHa_state() {
		return ha_state;
	}
	public void setHa_state(String ha_state) {
		this.ha_state = ha_state;
	}

}
