package com.lorrilix.client3_0.data;

import java.util.ArrayList;

public class NewsTypeItem {
	private String typeId;
	private String typeName;
	private ArrayList<NewsSubtypeItem> subList;

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public ArrayList<NewsSubtypeItem> getSubList() {
		return subList;
	}

	public void setSubList(ArrayList<NewsSubtypeItem> subList) {
		this.subList = subList;
	}
}
