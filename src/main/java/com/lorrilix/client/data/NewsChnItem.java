package com.lorrilix.client.data;

public class NewsChnItem {
	private String ID;
	private String name;
	private int sort;
	private String logo;
	private boolean mustSub;
	private boolean sub;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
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

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isMustSub() {
		return mustSub;
	}

	public void setMustSub(boolean mustSub) {
		this.mustSub = mustSub;
	}

	public boolean isSub() {
		return sub;
	}

	public void setSub(boolean sub) {
		this.sub = sub;
	}
}
