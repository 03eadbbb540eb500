package com.lorrilix.client.data;

public class AdminRoleItem {
	private long adminUserId;
	private String adminUserName;

	public void setAdminUserId(long adminUserId) {
		this.adminUserId = adminUserId;
	}

	public void setAdminUserName(String adminUserName) {
		this.adminUserName = adminUserName;
	}
}
