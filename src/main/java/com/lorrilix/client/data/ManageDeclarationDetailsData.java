package com.lorrilix.client.data;

import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;

public class ManageDeclarationDetailsData {
	private String title;
	private String time;
	private int recordId;
	private ArrayList<BaseItem> keyValue;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public ArrayList<BaseItem> getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(ArrayList<BaseItem> keyValue) {
		this.keyValue = keyValue;
	}
}
