/*
 * Holds one news column's id, name and sort id, plus the news items under it. The list starts
 * empty, and the setter stores the caller's list itself, not a copy.
 */
package com.lorrilix.client.data;

import java.util.ArrayList;
import java.util.List;

public class UniversityNewsIndexItem {

	String ColId;
	String Name;
	String SortId;

	List<UniversityNewsItem> universityNewsItemArray = new ArrayList<UniversityNewsItem>();
	
	public String getColId() {
		return ColId;
	}

	public void setColId(String colId) {
		ColId = colId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSortId() {
		return SortId;
	}

	public void setSortId(String sortId) {
		SortId = sortId;
	}

	public List<UniversityNewsItem> getUniversityNewsItemArray() {
		return universityNewsItemArray;
	}

	public void setUniversityNewsItemArray(
			List<UniversityNewsItem> universityNewsItemArray) {
		this.universityNewsItemArray = universityNewsItemArray;
	}

}
