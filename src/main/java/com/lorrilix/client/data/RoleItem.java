package com.lorrilix.client.data;

public class RoleItem {
	private long roleId;
	private String roleName;

	public void setRoleId(long roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
