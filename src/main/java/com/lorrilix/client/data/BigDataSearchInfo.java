/*
 * Collects search filter options: the current admin user id plus five lists of
 * BigDataSearchBasicItem, for organizations, admin roles, political status, nations and roles.
 * Each add helper wraps its arguments in one BigDataSearchBasicItem and appends it to the matching
 * list. Getters return the live lists, and setters replace the list reference outright.
 */
package com.lorrilix.client.data;

import java.util.ArrayList;
import java.util.List;

public class BigDataSearchInfo {

	private int currentadminuserid;
	/**
	 * Each list starts empty and non-null. After a setter installs another list, the add helpers
	 * append to that list instead.
	 */
	private List<BigDataSearchBasicItem> organizationList = new ArrayList<BigDataSearchBasicItem>();
	private List<BigDataSearchBasicItem> adminRoleList = new ArrayList<BigDataSearchBasicItem>();
	private List<BigDataSearchBasicItem> polandScapeList= new ArrayList<BigDataSearchBasicItem>();
	private List<BigDataSearchBasicItem> nationList= new ArrayList<BigDataSearchBasicItem>();
	private List<BigDataSearchBasicItem> roleList= new ArrayList<BigDataSearchBasicItem>();

	public int getCurrentadminuserid() {
		return currentadminuserid;
	}
	public void setCurrentadminuserid(int currentadminuserid) {
		this.currentadminuserid = currentadminuserid;
	}
	public List<BigDataSearchBasicItem> getOrganizationList() {
		return organizationList;
	}
	public void setOrganizationList(List<BigDataSearchBasicItem> organizationList) {
		this.organizationList = organizationList;
	}
	public List<BigDataSearchBasicItem> getAdminRoleList() {
		return adminRoleList;
	}
	public void setAdminRoleList(List<BigDataSearchBasicItem> adminRoleList) {
		this.adminRoleList = adminRoleList;
	}
	public List<BigDataSearchBasicItem> getPolandScapeList() {
		return polandScapeList;
	}
	public void setPolandScapeList(List<BigDataSearchBasicItem> polandScapeList) {
		this.polandScapeList = polandScapeList;
	}
	public List<BigDataSearchBasicItem> getNationList() {
		return nationList;
	}
	public void setNationList(List<BigDataSearchBasicItem> nationList) {
		this.nationList = nationList;
	}
	public List<BigDataSearchBasicItem> getRoleList() {
		return roleList;
	}
	public void setRoleList(List<BigDataSearchBasicItem> roleList) {
		this.roleList = roleList;
	}

	public void addOrgizationItem(int orgId,int orgPid,String orgName) {
		// Only organizations pass a real second value, the parent id orgPid. Every other add
		// helper passes 0 there, and all five pass 1 as the last argument.
		BigDataSearchBasicItem item = new BigDataSearchBasicItem(orgId, orgPid, orgName,1);
		this.organizationList.add(item);
	}
	public void addAdminRoleItem(int adminUserId,String adminUserName) {
		BigDataSearchBasicItem item = new BigDataSearchBasicItem(adminUserId, 0, adminUserName,1);
		this.adminRoleList.add(item);
	}
	public void addPolandScapeItem(int poId,String poName) {
		BigDataSearchBasicItem item = new BigDataSearchBasicItem(poId, 0, poName,1);
		this.polandScapeList.add(item);
	}
	public void addNationItem(int naId,String naName) {
		BigDataSearchBasicItem item = new BigDataSearchBasicItem(naId, 0, naName,1);
		this.nationList.add(item);
	}
	public void addRoleItem(int roleId,String roleName) {
		BigDataSearchBasicItem item = new BigDataSearchBasicItem(roleId, 0, roleName,1);
		this.roleList.add(item);
	}

}
