/*
 * Holds the fields of one activity list entry so it can pass between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel handle the same seven strings in the same
 * order. organizerName, details and image are not written, so they come back null after a round
 * trip.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

//社团活动项（一个活动列表项的信息）
public class ActivitiesItem implements Parcelable {
	public String getActivitiesName() {
		return activitiesName;
	}

	String activitiesName;// 活动名称
	String organizerName;
	String beginTime;
	String endTime;
	String posterUrl;
	String activitiesID;
	String organizerID;
	String detailsUrl;

	/**
	 * details and image are filled only through their setters and are left out of the parcel.
	 */
	String details;

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * createFromParcel uses this empty constructor and then fills the fields directly.
	 */
	public ActivitiesItem() {

	}

	// 从指定包中读取活动信息记录
	public static final Creator<ActivitiesItem> CREATOR = new Creator<ActivitiesItem>() {

		// Reads fields in exactly the order writeToParcel writes them: ID, name, begin time, end
		// time, organizer ID, details URL, poster URL. Changing one side without the other shifts
		// every later field.
		@Override
		public ActivitiesItem createFromParcel(Parcel source) {
			ActivitiesItem activities_item = new ActivitiesItem();
			activities_item.activitiesID = source.readString();
			activities_item.activitiesName = source.readString();
			activities_item.beginTime = source.readString();
			activities_item.endTime = source.readString();
			activities_item.organizerID = source.readString();
			activities_item.detailsUrl = source.readString();
			activities_item.posterUrl = source.readString();
			return activities_item;
		}

		@Override
		public ActivitiesItem[] newArray(int size) {
			return new ActivitiesItem[size];
		}
	};

	// 返回活动项ID
	public String getActivitiesID() {
		return activitiesID;
	}

	// 设置活动项ID
	public void setActivitiesID(String str) {
		activitiesID = str;
	}

	// 设置活动项名称
	public void setActivitiesName(String str) {
		activitiesName = str;
	}

	// 返回活动开始时间
	public String getBeginTime() {
		return beginTime;
	}

	// 设置活动开始时间
	public void setBeginTime(String str) {
		beginTime = str;
	}

	// 返回活动结束时间
	public String getEndTime() {
		return endTime;
	}

	// 设置活动结束时间
	public void setEndTime(String str) {
		endTime = str;
	}

	// 读取组织者ID
	public String getOrganizerID() {
		return organizerID;
	}

	// 设置组织者ID
	public void setOrganizerID(String str) {
		organizerID = str;
	}

	// 读取活动详细主页
	public String getDetailsUrl() {
		return detailsUrl;
	}

	// 设置活动详细主页
	public void setDetailsUrl(String str) {
		detailsUrl = str;
	}

	// 读取活动海报URL
	public String getPosterUrl() {
		return posterUrl;
	}

	// 设置活动海报URL
	public void setPosterUrl(String str) {
		posterUrl = str;
	}

	public static Creator<ActivitiesItem> getCreator() {
		return CREATOR;
	}

	public String getOrganizerName() {
		return organizerName;
	}
	public void setOrganizerName(String str) {
		organizerName = str;
	}
	/**
	 * @param dest
	 *            所在的parcelable
	 * @param flags
	 *            行为标志
	 */
	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		// Each writeString here pairs with one readString in createFromParcel, so a new field must
		// go at the same position in both.
		dest.writeString(activitiesID);
		dest.writeString(activitiesName);
		dest.writeString(beginTime);
		dest.writeString(endTime);
		dest.writeString(organizerID);
		dest.writeString(detailsUrl);
		dest.writeString(posterUrl);
	}

	@Override
	public int describeContents() {
		// Returns zero because the parcel holds only strings, with no file descriptors.
		return 0;
	}
}
