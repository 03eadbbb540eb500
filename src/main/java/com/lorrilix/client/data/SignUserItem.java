package com.lorrilix.client.data;

public class SignUserItem {
	private int userId;
	private String userName;
	private String phone;
	private String signTime;
	private String signAddress;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public void setSignAddress(String signAddress) {
		this.signAddress = signAddress;
	}
}
