package com.lorrilix.client.data.myprofile;

public class Datafield {
	private String ID;
	private String name;
	private String type;
	private String check;
	private String listtype;
	private String datatype;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public void setListtype(String listtype) {
		this.listtype = listtype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
}
