package com.lorrilix.client.data.myprofile;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a profile data item: its id and the fields filled in on it, in server order.
 */
public class DataLine {
	private String SLID;
	private List<DataLineItem> array = new ArrayList<DataLineItem>();

	public String getSLID() {
		return SLID;
	}

	public void setSLID(String sLID) {
		SLID = sLID;
	}

	public void addDataline(String id, String name, String value) {
		array.add(new DataLineItem(id, name, value));
	}

	public DataLineItem getArray(int i) {
		return array.get(i);
	}

	public int getArraySize() {
		return array.size();
	}

	/**
	 * One field of the line: its id, name and value.
	 */
	public static class DataLineItem {
		private String id;
		private String name;
		private String value;

		public DataLineItem(String id, String name, String value) {
			this.id = id;
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
