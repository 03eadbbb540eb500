package com.lorrilix.client.data;

public class ManageDeclarationItem {
	private String id;
	private String name;
	private String isClose;
	private String uncheckednum;
	private String apply_type;
	private String apply_typename;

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

	public String getIsClose() {
		return isClose;
	}

	public void setIsClose(String isClose) {
		this.isClose = isClose;
	}

	public String getUncheckednum() {
		return uncheckednum;
	}

	public void setUncheckednum(String uncheckednum) {
		this.uncheckednum = uncheckednum;
	}

	public void setApply_type(String apply_type) {
		this.apply_type = apply_type;
	}

	public String getApply_typename() {
		return apply_typename;
	}

	public void setApply_typename(String apply_typename) {
		this.apply_typename = apply_typename;
	}
}
