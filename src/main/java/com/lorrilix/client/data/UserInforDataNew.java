package com.lorrilix.client.data;

import java.util.ArrayList;

/**
 * Another user's card as the server returns it.
 */
public class UserInforDataNew {
	private String code;
	private String msg;
	private String nickname;
	private String loginname;
	private String realname;
	private String sex;
	private int age;
	private String intro;
	private String constellation;
	private String school;
	private String college;
	private String visiable;
	private String isfiend;
	private String phoneNumber;
	private String faceJsonString;
	private ArrayList<AmusementUserFaceData> faceDataList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getVisiable() {
		return visiable;
	}

	public void setVisiable(String visiable) {
		this.visiable = visiable;
	}

	public void setIsfiend(String isfiend) {
		this.isfiend = isfiend;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setFaceJsonString(String faceJsonString) {
		this.faceJsonString = faceJsonString;
	}

	public ArrayList<AmusementUserFaceData> getFaceDataList() {
		return faceDataList;
	}

	public void setFaceDataList(ArrayList<AmusementUserFaceData> faceDataList) {
		this.faceDataList = faceDataList;
	}
}
