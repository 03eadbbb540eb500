package com.lorrilix.client.data;

public class PolandScapeItem {
	private long poId;
	private String poName;

	public void setPoId(long poId) {
		this.poId = poId;
	}

	public void setPoName(String poName) {
		this.poName = poName;
	}
}
