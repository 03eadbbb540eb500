package com.lorrilix.client.data;

import java.util.ArrayList;

public class CircleActivityDataItem {
	private int code;
	private String msg;
	private int circleCount;
	private ArrayList<CircleTypeListItem> typeList;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCircleCount() {
		return circleCount;
	}

	public void setCircleCount(int circleCount) {
		this.circleCount = circleCount;
	}

	public ArrayList<CircleTypeListItem> getTypeList() {
		return typeList;
	}

	public void setTypeList(ArrayList<CircleTypeListItem> typeList) {
		this.typeList = typeList;
	}
}
