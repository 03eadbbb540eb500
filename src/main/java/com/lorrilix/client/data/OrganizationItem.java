package com.lorrilix.client.data;

/**
 * One organisation with its level in the organisation tree.
 */
public class OrganizationItem {
	private long orgId;
	private String orgName;
	private int orgLevel;

	public OrganizationItem(long orgId, String orgName, int orgLevel) {
		this.orgId = orgId;
		this.orgName = orgName;
		this.orgLevel = orgLevel;
	}
}
