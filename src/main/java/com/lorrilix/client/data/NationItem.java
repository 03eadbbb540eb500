package com.lorrilix.client.data;

public class NationItem {
	private long naId;
	private String naName;

	public void setNaId(long naId) {
		this.naId = naId;
	}

	public void setNaName(String naName) {
		this.naName = naName;
	}
}
