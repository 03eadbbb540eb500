/*
 * Holds the same filter categories as BigDataSearchInfo, but with long ids and a dedicated item
 * type for each list. The add helpers build one item, fill it and append it to the matching list.
 * Organization items come from a three-value constructor, while the other item types are built
 * empty and then filled through setters.
 */
package com.lorrilix.client.data;

import java.util.ArrayList;

public class BigDataSearchItem {

	/**
	 * A long here, whereas BigDataSearchInfo keeps the same id as an int.
	 */
	private long currentadminuserid;
	/**
	 * All five typed lists start empty and non-null. Setters replace the reference, and getters
	 * expose the live list.
	 */
	private ArrayList<OrganizationItem> organizationList = new ArrayList<OrganizationItem>();
	private ArrayList<AdminRoleItem> adminRoleList = new ArrayList<AdminRoleItem>();
	private ArrayList<PolandScapeItem> polandScapeList= new ArrayList<PolandScapeItem>();
	private ArrayList<NationItem> nationList= new ArrayList<NationItem>();
	private ArrayList<RoleItem> roleList= new ArrayList<RoleItem>();
	private ArrayList<BigDataSearchBasicItem> basicList;

	public long getCurrentadminuserid() {
		return currentadminuserid;
	}
	public void setCurrentadminuserid(long currentadminuserid) {
		this.currentadminuserid = currentadminuserid;
	}
	public ArrayList<OrganizationItem> getOrganizationList() {
		return organizationList;
	}
	public void setOrganizationList(ArrayList<OrganizationItem> organizationList) {
		this.organizationList = organizationList;
	}
	public ArrayList<AdminRoleItem> getAdminRoleList() {
		return adminRoleList;
	}
	public void setAdminRoleList(ArrayList<AdminRoleItem> adminRoleList) {
		this.adminRoleList = adminRoleList;
	}
	public ArrayList<PolandScapeItem> getPolandScapeList() {
		return polandScapeList;
	}
	public void setPolandScapeList(ArrayList<PolandScapeItem> polandScapeList) {
		this.polandScapeList = polandScapeList;
	}
	public ArrayList<NationItem> getNationList() {
		return nationList;
	}
	public void setNationList(ArrayList<NationItem> nationList) {
		this.nationList = nationList;
	}
	public ArrayList<RoleItem> getRoleList() {
		return roleList;
	}
	public void setRoleList(ArrayList<RoleItem> roleList) {
		this.roleList = roleList;
	}

	public void addOrgizationItem(long orgId,String orgName,int orgLevel) {
		// Passes id, name and level in that order to the OrganizationItem constructor.
		OrganizationItem item = new OrganizationItem(orgId, orgName, orgLevel);
		this.organizationList.add(item);
	}
	public void addAdminRoleItem(long adminUserId,String adminUserName) {
		// Built with the no-arg constructor and then filled through setters, so the id and name
		// are the only fields this helper sets.
		AdminRoleItem item = new AdminRoleItem();
		item.setAdminUserId(adminUserId);
		item.setAdminUserName(adminUserName);
		this.adminRoleList.add(item);
	}
	public void addPolandScapeItem(long poId,String poName) {
		PolandScapeItem item = new PolandScapeItem();
		item.setPoId(poId);
		item.setPoName(poName);
		this.polandScapeList.add(item);
	}
	public void addNationItem(long naId,String naName) {
		NationItem item = new NationItem();
		item.setNaId(naId);
		item.setNaName(naName);
		this.nationList.add(item);
	}
	public void addRoleItem(long roleId,String roleName) {
		RoleItem item = new RoleItem();
		item.setRoleId(roleId);
		item.setRoleName(roleName);
		this.roleList.add(item);
	}

}
