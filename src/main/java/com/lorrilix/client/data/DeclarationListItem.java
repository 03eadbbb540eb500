/*
 * Describes one entry in a list of declarations: id, title, start and end times, the maximum and
 * declared counts as strings, and status, repeat and isApplied as ints. It also holds a record id,
 * an apply type with its unit name, and content text. It is a Parcelable, so the Android framework
 * can move it between components through writeToParcel and CREATOR. Both of these handle the
 * thirteen fields in the same fixed order.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DeclarationListItem implements Parcelable{
	String declarationID;
	String declarationTitle;
	String startTime;
	String endTime;
	/**
	 * Both counts are strings, unlike the int counts in DeclarationItem, so they must be parsed
	 * before any arithmetic.
	 */
	String maximumNum;
	String declaredNum;
	/**
	 * status, repeat and isApplied are plain ints that default to 0, and they are parceled with
	 * writeInt.
	 */
	int status;
	int repeat;
	int isApplied;
	String recordId;
	String apply_type;//是否创建过报名
	String apply_typename;//报名单位名称
	String content;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getApply_typename() {
		return apply_typename;
	}
	public void setApply_typename(String apply_typename) {
		this.apply_typename = apply_typename;
	}
	public String getApply_type() {
		return apply_type;
	}
	public void setApply_type(String apply_type) {
		this.apply_type = apply_type;
	}
	public String getDeclarationID() {
		return declarationID;
	}
	public void setDeclarationID(String declarationID) {
		this.declarationID = declarationID;
	}
	public String getDeclarationTitle() {
		return declarationTitle;
	}
	public void setDeclarationTitle(String declarationTitle) {
		this.declarationTitle = declarationTitle;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getMaximumNum() {
		return maximumNum;
	}
	public void setMaximumNum(String maximumNum) {
		this.maximumNum = maximumNum;
	}
	public String getDeclaredNum() {
		return declaredNum;
	}
	public void setDeclaredNum(String declaredNum) {
		this.declaredNum = declaredNum;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getIsApplied(){
		return isApplied;
	}
	public void setIsApplied(int isApplied){
		this.isApplied=isApplied;
	}
	public int getRepeat(){
		return repeat;
	}
	public void setRepeat(int repeat){
		this.repeat=repeat;
	}
	/**
	 * The accessors are spelled "Recordid" while the field is recordId. Any code that maps fields
	 * by accessor name sees the accessor spelling.
	 */
	public String getRecordid(){
		return recordId;
	}
	public void setRecordid(String recordId){
		this.recordId=recordId;
	}
	/**
	 * Returns 0 because the parcel holds only strings and ints.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	public static Parcelable.Creator<DeclarationListItem> getCreator() {
		return CREATOR;
	}
	/**
	 * Reads six strings, three ints, then four strings, matching writeToParcel call for call. A
	 * read that is out of step shifts every later field, and a string/int mismatch misreads the
	 * data rather than failing loudly.
	 */
	public static final Parcelable.Creator<DeclarationListItem> CREATOR = new Parcelable.Creator<DeclarationListItem>() {
		public DeclarationListItem createFromParcel(Parcel source) {
			DeclarationListItem activities_item = new DeclarationListItem();
			activities_item.declarationID = source.readString();
			activities_item.declarationTitle = source.readString();
			activities_item.startTime = source.readString();
			activities_item.endTime = source.readString();
			activities_item.maximumNum = source.readString();
			activities_item.declaredNum = source.readString();
			activities_item.status = source.readInt();
			activities_item.repeat = source.readInt();
			activities_item.isApplied=source.readInt();
			activities_item.recordId=source.readString();
			activities_item.apply_type=source.readString();
			activities_item.apply_typename=source.readString();
			activities_item.content=source.readString();

			return activities_item;
		}

		public DeclarationListItem[] newArray(int size) {
			return new DeclarationListItem[size];
		}
	};
	/**
	 * flags is unused. This order is what CREATOR expects, so a new field needs a write here and a
	 * read there at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(declarationID);
		dest.writeString(declarationTitle);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(maximumNum);
		dest.writeString(declaredNum);
		dest.writeInt(status);
		dest.writeInt(repeat);
		dest.writeInt(isApplied);
		dest.writeString(recordId);
		dest.writeString(apply_type);
		dest.writeString(apply_typename);
		dest.writeString(content);
	}
}
