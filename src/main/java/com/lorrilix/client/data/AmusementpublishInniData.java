/*
 * Holds the option lists for publishing an activity. There are three in-memory lists of parcelable
 * id/name pairs, for schools, colleges and types, plus fixed label arrays for three filter slots
 * and three group choices. initdata fills the lists with sample entries through the add helpers.
 * The getters hand out the live lists, and getTypeList reshapes the type list into name/id maps
 * for list adapters. Nothing clears the lists, so each call to initdata appends another full set.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AmusementpublishInniData {

	/**
	 * Id/name pair that can cross an Intent or Bundle. Both fields start as empty strings rather
	 * than null.
	 */
	public static class Type implements Parcelable {
		String id = "";
		String name = "";

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes name before id. CREATOR reads the values back in this same order, so
			// reordering either side alone would swap the two fields after unparcelling.
			dest.writeString(name);
			dest.writeString(id);
		}

		public static final Creator<Type> CREATOR = new Creator<Type>() {
			@Override
			public Type createFromParcel(Parcel source) {
				Type school_item = new Type();
				// readString can yield null, so an unparcelled Type may hold null where a new one
				// holds "".
				school_item.name = source.readString();
				school_item.id = source.readString();
				return school_item;
			}

			@Override
			public Type[] newArray(int size) {
				return new Type[size];
			}
		};

	}

	public ArrayList<Type> schoolList = new ArrayList<Type>();
	public ArrayList<Type> CollegeList = new ArrayList<Type>();
	public ArrayList<Type> aatypeList = new ArrayList<Type>();
	/**
	 * Parallel to resultStrings by index: slot 0 is school, slot 1 is college, slot 2 is type.
	 * Each result starts with the same default label.
	 */
	public String[] typeStrings = { "学校","学院", "类型" };
	public String[] resultStrings = { "不限", "不限", "不限" };
	/**
	 * Paired by index with fristGroupFlag. Only the first group starts with flag 1.
	 */
	public final String[] firstGroupType = { "个人活动", "校级官方活动", "院级官方活动" };
	public final int[] fristGroupFlag = { 1, 0, 0 };

	public void initdata() {
		// Adds the same seven id/name pairs four times, so the college list ends with 28 entries
		// and each id appears four times. No add helper checks for duplicate ids.
		addCollege("1", "北京理工大学1");
		addCollege("2", "北京理工大学2");
		addCollege("3", "北京理工大学3");
		addCollege("4", "北京理工大学4");
		addCollege("5", "北京理工大学5");
		addCollege("6", "北京理工大学6");
		addCollege("7", "北京理工大学7");
		addCollege("1", "北京理工大学1");
		addCollege("2", "北京理工大学2");
		addCollege("3", "北京理工大学3");
		addCollege("4", "北京理工大学4");
		addCollege("5", "北京理工大学5");
		addCollege("6", "北京理工大学6");
		addCollege("7", "北京理工大学7");
		addCollege("1", "北京理工大学1");
		addCollege("2", "北京理工大学2");
		addCollege("3", "北京理工大学3");
		addCollege("4", "北京理工大学4");
		addCollege("5", "北京理工大学5");
		addCollege("6", "北京理工大学6");
		addCollege("7", "北京理工大学7");
		addCollege("1", "北京理工大学1");
		addCollege("2", "北京理工大学2");
		addCollege("3", "北京理工大学3");
		addCollege("4", "北京理工大学4");
		addCollege("5", "北京理工大学5");
		addCollege("6", "北京理工大学6");
		addCollege("7", "北京理工大学7");

		addSchool("1", "北京理工大学1");
		addSchool("2", "北京理工大学2");
		addSchool("3", "北京理工大学3");
		addSchool("4", "北京理工大学4");
		addSchool("5", "北京理工大学5");
		addSchool("6", "北京理工大学6");
		addSchool("7", "北京理工大学7");

		addtype("1", "北京理工大学1");
		addtype("2", "北京理工大学2");
		addtype("3", "北京理工大学3");
		addtype("4", "北京理工大学4");
		addtype("5", "北京理工大学5");
		addtype("6", "北京理工大学6");
		addtype("7", "北京理工大学7");
	}

	/**
	 * Returns the internal list itself, not a copy, so changes made through it alter this object's
	 * state.
	 */
	public List<Type> getSchoolList() {
		return schoolList;
	}

	public List<Type> getCollegeList() {
		return CollegeList;
	}

	public List<Type> getAatypeList() {
		return aatypeList;
	}

	public void addSchool(String id, String name) {
		Type t = new Type();
		t.setId(id);
		t.setName(name);
		schoolList.add(t);
	}
	public void addCollege(String id, String name) {
		Type t = new Type();
		t.setId(id);
		t.setName(name);
		CollegeList.add(t);
	}

	public void addtype(String id, String name) {
		Type t = new Type();
		t.setId(id);
		t.setName(name);
		aatypeList.add(t);
	}


	/**
	 * Builds a fresh list with one map per type, keyed "name" and "id", in list order. If the type
	 * list is empty, it returns an empty list.
	 */
	public List<HashMap<String, String>> getTypeList() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < aatypeList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", aatypeList.get(i).getName());
			map.put("id", aatypeList.get(i).getId());
			list.add(map);
			
		}
		return list;
	}
	
	

}
