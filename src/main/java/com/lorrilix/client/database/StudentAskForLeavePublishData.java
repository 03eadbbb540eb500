package com.lorrilix.client.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a student fills in for a leave request, carried from step to step of the request.
 */
public class StudentAskForLeavePublishData implements Parcelable {
	private String role_id;
	private String role_type;
	private String ha_id;
	private String ha_type;
	private String type_id;
	private String userid;
	private String adminuserid;
	private String leave_time;
	private String back_time;
	private String if_abroad;
	private String des_province;
	private String des_city;
	private String des_country;
	private String des_district;
	private String tfc_type;
	private String tfc_detail;
	private String attach_type;
	private String attach_name;
	private String attach_address;
	private String activity_name;
	private String activity_time;
	private String ha_content;
	private String father_name;
	private String father_phone;
	private String mother_name;
	private String mother_phone;
	private String emergency_name;
	private String emergency_phone;
	private String username;
	private String sex;
	private String schoolno;
	private String classno;
	private String dormino;
	private String phoneno;

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_type(String role_type) {
		this.role_type = role_type;
	}

	public String getHa_id() {
		return ha_id;
	}

	public void setHa_id(String ha_id) {
		this.ha_id = ha_id;
	}

	public String getHa_type() {
		return ha_type;
	}

	public void setHa_type(String ha_type) {
		this.ha_type = ha_type;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAdminuserid(String adminuserid) {
		this.adminuserid = adminuserid;
	}

	public String getLeave_time() {
		return leave_time;
	}

	public void setLeave_time(String leave_time) {
		this.leave_time = leave_time;
	}

	public String getBack_time() {
		return back_time;
	}

	public void setBack_time(String back_time) {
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

	public String getAttach_type() {
		return attach_type;
	}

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

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_time() {
		return activity_time;
	}

	public void setActivity_time(String activity_time) {
		this.activity_time = activity_time;
	}

	public String getHa_content() {
		return ha_content;
	}

	public void setHa_content(String ha_content) {
		this.ha_content = ha_content;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(role_id);
		dest.writeString(role_type);
		dest.writeString(ha_id);
		dest.writeString(ha_type);
		dest.writeString(type_id);
		dest.writeString(userid);
		dest.writeString(adminuserid);
		dest.writeString(leave_time);
		dest.writeString(back_time);
		dest.writeString(if_abroad);
		dest.writeString(des_province);
		dest.writeString(des_city);
		dest.writeString(des_country);
		dest.writeString(des_district);
		dest.writeString(tfc_type);
		dest.writeString(tfc_detail);
		dest.writeString(attach_type);
		dest.writeString(attach_name);
		dest.writeString(attach_address);
		dest.writeString(activity_name);
		dest.writeString(activity_time);
		dest.writeString(ha_content);
		dest.writeString(father_name);
		dest.writeString(father_phone);
		dest.writeString(mother_name);
		dest.writeString(mother_phone);
		dest.writeString(emergency_name);
		dest.writeString(emergency_phone);
		dest.writeString(username);
		dest.writeString(sex);
		dest.writeString(schoolno);
		dest.writeString(classno);
		dest.writeString(dormino);
		dest.writeString(phoneno);
	}

	public static final Parcelable.Creator<StudentAskForLeavePublishData> CREATOR = new Parcelable.Creator<StudentAskForLeavePublishData>() {
		@Override
		public StudentAskForLeavePublishData createFromParcel(Parcel source) {
			StudentAskForLeavePublishData studentAskForLeavePublishData = new StudentAskForLeavePublishData();
			studentAskForLeavePublishData.role_id = source.readString();
			studentAskForLeavePublishData.role_type = source.readString();
			studentAskForLeavePublishData.ha_id = source.readString();
			studentAskForLeavePublishData.ha_type = source.readString();
			studentAskForLeavePublishData.type_id = source.readString();
			studentAskForLeavePublishData.userid = source.readString();
			studentAskForLeavePublishData.adminuserid = source.readString();
			studentAskForLeavePublishData.leave_time = source.readString();
			studentAskForLeavePublishData.back_time = source.readString();
			studentAskForLeavePublishData.if_abroad = source.readString();
			studentAskForLeavePublishData.des_province = source.readString();
			studentAskForLeavePublishData.des_city = source.readString();
			studentAskForLeavePublishData.des_country = source.readString();
			studentAskForLeavePublishData.des_district = source.readString();
			studentAskForLeavePublishData.tfc_type = source.readString();
			studentAskForLeavePublishData.tfc_detail = source.readString();
			studentAskForLeavePublishData.attach_type = source.readString();
			studentAskForLeavePublishData.attach_name = source.readString();
			studentAskForLeavePublishData.attach_address = source.readString();
			studentAskForLeavePublishData.activity_name = source.readString();
			studentAskForLeavePublishData.activity_time = source.readString();
			studentAskForLeavePublishData.ha_content = source.readString();
			studentAskForLeavePublishData.father_name = source.readString();
			studentAskForLeavePublishData.father_phone = source.readString();
			studentAskForLeavePublishData.mother_name = source.readString();
			studentAskForLeavePublishData.mother_phone = source.readString();
			studentAskForLeavePublishData.emergency_name = source.readString();
			studentAskForLeavePublishData.emergency_phone = source.readString();
			studentAskForLeavePublishData.username = source.readString();
			studentAskForLeavePublishData.sex = source.readString();
			studentAskForLeavePublishData.schoolno = source.readString();
			studentAskForLeavePublishData.classno = source.readString();
			studentAskForLeavePublishData.dormino = source.readString();
			studentAskForLeavePublishData.phoneno = source.readString();
			return studentAskForLeavePublishData;
		}

		@Override
		public StudentAskForLeavePublishData[] newArray(int size) {
			return new StudentAskForLeavePublishData[size];
		}
	};
}
