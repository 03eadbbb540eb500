package com.lorrilix.client.data;

/**
 * One applicant of a declaration. select is "1" when the reviewer has ticked the row, else "0".
 */
public class ManageDeclarationerItem {
	private String recordid;
	private String user_id;
	private String user_realname;
	private String user_cardnumber;
	private String status;
	private String status_id;
	private String comments;
	private String select = "0";

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public void setUser_realname(String user_realname) {
		this.user_realname = user_realname;
	}

	public void setUser_cardnumber(String user_cardnumber) {
		this.user_cardnumber = user_cardnumber;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_id() {
		return status_id;
	}

	public void setStatus_id(String status_id) {
		this.status_id = status_id;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}
}
