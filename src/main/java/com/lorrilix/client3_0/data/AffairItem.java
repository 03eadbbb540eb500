package com.lorrilix.client3_0.data;

public class AffairItem {
	private String affairId;
	private String title;
	private String type;
	private String type_name;
	private String affair_type;
	private String affairTime;
	private String sub_type;

	public String getAffairId() {
		return affairId;
	}

	public void setAffairId(String affairId) {
		this.affairId = affairId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setAffair_type(String affair_type) {
		this.affair_type = affair_type;
	}

	public String getAffairTime() {
		return affairTime;
	}

	public void setAffairTime(String affairTime) {
		this.affairTime = affairTime;
	}

	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}
}
