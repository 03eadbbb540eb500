package com.lorrilix.client.data;

import java.util.ArrayList;

public class NewsColChnItem {
	private String id;
	private String name;
	private int sort;
	private ArrayList<NewsChnItem> chnArray;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public ArrayList<NewsChnItem> getChnArray() {
		return chnArray;
	}

	public void setChnArray(ArrayList<NewsChnItem> chnArray) {
		this.chnArray = chnArray;
	}
}
