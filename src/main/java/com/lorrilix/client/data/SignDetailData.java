/*
 * Plain holder for a sign-in summary: total, signed and unsigned counts, a deadline string, a name
 * and a list of SignUserExpanItem rows. There is no constructor, so the counts start at 0 and the
 * rest at null, and the setters do not keep sum equal to signCount plus unSignCount.
 */
package com.lorrilix.client.data;

import java.util.ArrayList;

public class SignDetailData {
	private int sum;
	private int signCount;
	private int unSignCount;
	private String deadline;
	private String signName;
	private ArrayList<SignUserExpanItem> expanList;
	
	public int getSum() {
		return sum;
	}
	public void setSum(int sum) {
		this.sum = sum;
	}
	public int getSignCount() {
		return signCount;
	}
	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}
	public int getUnSignCount() {
		return unSignCount;
	}
	public void setUnSignCount(int unSignCount) {
		this.unSignCount = unSignCount;
	}
	public String getDeadline() {
		return deadline;
	}
	
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	
	public String getSignName() {
		return signName;
	}
	public void setSignName(String signName) {
		this.signName = signName;
	}
	public ArrayList<SignUserExpanItem> getExpanList() {
		return expanList;
	}
	/**
	 * Keeps the reference it is given, so later changes to that list show through the getter.
	 */
	public void setExpanList(ArrayList<SignUserExpanItem> expanList) {
		this.expanList = expanList;
	}

}
