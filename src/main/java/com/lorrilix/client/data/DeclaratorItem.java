/*
 * A Parcelable holder for one declarator: a key id plus the declarator's id, name, school id and
 * status, all stored as strings. writeToParcel and CREATOR move the five strings in the same
 * order. That order puts id last, even though it is declared first. The getters and setters only
 * read and assign the fields.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder. The id and the four declarator strings are written and read in one fixed order.
 */
public class DeclaratorItem implements Parcelable {
	String id;//声明式键值对应的键值ID
	String declaratorID;
	String declaratorName;
	String declaratorSchoolID;
	String declaratorStatus;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDeclaratorID() {
		return declaratorID;
	}
	public void setDeclaratorID(String declaratorID) {
		this.declaratorID = declaratorID;
	}
	public String getDeclaratorName() {
		return declaratorName;
	}
	public void setDeclaratorName(String declaratorName) {
		this.declaratorName = declaratorName;
	}
	public String getDeclaratorSchoolID() {
		return declaratorSchoolID;
	}
	public void setDeclaratorSchoolID(String declaratorSchoolID) {
		this.declaratorSchoolID = declaratorSchoolID;
	}
	public String getDeclaratorStatus() {
		return declaratorStatus;
	}
	public void setDeclaratorStatus(String declaratorStatus) {
		this.declaratorStatus = declaratorStatus;
	}
	/**
	 * Returns 0 because the parcel carries only strings.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Returns the CREATOR instance itself, for callers that reach it through a method.
	 */
	public static Parcelable.Creator<DeclaratorItem> getCreator() {
		return CREATOR;
	}
	/**
	 * The read order must match writeToParcel: declaratorID, declaratorName, declaratorSchoolID,
	 * declaratorStatus, id. Swapping any two silently swaps their values.
	 */
	public static final Parcelable.Creator<DeclaratorItem> CREATOR = new Parcelable.Creator<DeclaratorItem>() {
		// Builds the item by assigning the fields directly, so a string written as null is read
		// back as null.
		public DeclaratorItem createFromParcel(Parcel source) {
			DeclaratorItem activities_item = new DeclaratorItem();
			activities_item.declaratorID = source.readString();
			activities_item.declaratorName = source.readString();
			activities_item.declaratorSchoolID = source.readString();
			activities_item.declaratorStatus = source.readString();
			activities_item.id = source.readString();
			
			return activities_item;
		}

		public DeclaratorItem[] newArray(int size) {
			return new DeclaratorItem[size];
		}
	};
	/**
	 * flags is unused. Every value goes through writeString, so all five fields share the same
	 * null-tolerant encoding.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(declaratorID);
		dest.writeString(declaratorName);
		dest.writeString(declaratorSchoolID);
		dest.writeString(declaratorStatus);
		dest.writeString(id);
	}
}
