package com.lorrilix.client.data;

import java.util.ArrayList;

public class SignUserExpanItem {
	private String title;
	private int count;
	private int sum;
	private ArrayList<SignUserItem> userList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public ArrayList<SignUserItem> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<SignUserItem> userList) {
		this.userList = userList;
	}
}
