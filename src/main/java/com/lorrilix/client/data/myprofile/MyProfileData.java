package com.lorrilix.client.data.myprofile;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile as the server returns it: the reply code and message, the head line (photo,
 * name, sex, age, nation) and the data items.
 */
public class MyProfileData {
	private String code;
	private String msg;
	private String photo;
	private String realName;
	private String sex;
	private String age;
	private String nation;
	private List<MyProfileItem> datas = new ArrayList<MyProfileItem>();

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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public List<MyProfileItem> getDatas() {
		return datas;
	}

	public MyProfileItem getDataitem(int i) {
		return datas.get(i);
	}

	public void addDatas(MyProfileItem item) {
		datas.add(item);
	}
}
