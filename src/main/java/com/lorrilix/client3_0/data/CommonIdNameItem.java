package com.lorrilix.client3_0.data;

public class CommonIdNameItem {
	private String id;
	private String name;
	private int selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
