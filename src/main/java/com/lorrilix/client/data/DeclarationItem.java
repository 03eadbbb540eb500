/*
 * Carries one declaration's id, name, begin and end times, organizer id and name, maximum and
 * declared counts, and status. It can be passed between Android components as a Parcelable.
 * writeToParcel and CREATOR serialize the same nine fields in declaration order. Both counts are
 * ints here, while DeclarationListItem keeps its counts as strings.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DeclarationItem implements Parcelable {
	String declarationID;
	String declarationName;
	String beginTime;
	String endTime;
	String organizerID;//组织者ID
	String organizerName;//组织者name
	/**
	 * maximumNum and declaredNum default to 0 when they are never set, and they are parceled with
	 * writeInt.
	 */
	int maximumNum;
	int declaredNum;
	String status;
	public String getDeclarationID() {
		return declarationID;
	}
	public void setDeclarationID(String declarationID) {
		this.declarationID = declarationID;
	}
	public String getDeclarationName() {
		return declarationName;
	}
	public void setDeclarationName(String declarationName) {
		this.declarationName = declarationName;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getOrganizerID() {
		return organizerID;
	}
	public void setOrganizerID(String organizerID) {
		this.organizerID = organizerID;
	}
	public String getOrganizerName() {
		return organizerName;
	}
	public void setOrganizerName(String organizerName) {
		this.organizerName = organizerName;
	}
	public int getMaximumNum() {
		return maximumNum;
	}
	public void setMaximumNum(int maximumNum) {
		this.maximumNum = maximumNum;
	}
	public int getDeclaredNum() {
		return declaredNum;
	}
	public void setDeclaredNum(int declaredNum) {
		this.declaredNum = declaredNum;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Returns 0 because only strings and ints are written, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Returns the same CREATOR instance, for callers that look it up through a method.
	 */
	public static Parcelable.Creator<DeclarationItem> getCreator() {
		return CREATOR;
	}
	/**
	 * Reads six strings, two ints, then a string. Any change on one side must be mirrored on the
	 * other, or every later field is shifted.
	 */
	public static final Parcelable.Creator<DeclarationItem> CREATOR = new Parcelable.Creator<DeclarationItem>() {
		// A fresh item is filled field by field with package access, so no setters run during
		// unparceling. Null strings written by writeToParcel come back as null.
		public DeclarationItem createFromParcel(Parcel source) {
			DeclarationItem activities_item = new DeclarationItem();
			activities_item.declarationID = source.readString();
			activities_item.declarationName = source.readString();
			activities_item.beginTime = source.readString();
			activities_item.endTime = source.readString();
			activities_item.organizerID = source.readString();
			activities_item.organizerName = source.readString();
			activities_item.maximumNum = source.readInt();
			activities_item.declaredNum = source.readInt();
			activities_item.status = source.readString();
			
			return activities_item;
		}

		public DeclarationItem[] newArray(int size) {
			return new DeclarationItem[size];
		}
	};
	/**
	 * flags is ignored. The sequence of writeString and writeInt calls is the wire format that
	 * createFromParcel reads back. Changing a field from String to int therefore means changing
	 * the call on both sides, not just the order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(declarationID);
		dest.writeString(declarationName);
		dest.writeString(beginTime);
		dest.writeString(endTime);
		dest.writeString(organizerID);
		dest.writeString(organizerName);
		dest.writeInt(maximumNum);
		dest.writeInt(declaredNum);
		dest.writeString(status);
	}
}
