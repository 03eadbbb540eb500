package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sign-in published by the user: its name, deadline, how many have signed and its QR code.
 */
public class SignInfoItem implements Parcelable {
	private int id;
	private String name;
	private String deadline;
	private int signCount;
	private String qrcodeUrl;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public int getSignCount() {
		return signCount;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(deadline);
		dest.writeInt(signCount);
		dest.writeString(qrcodeUrl);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<SignInfoItem> CREATOR = new Parcelable.Creator<SignInfoItem>() {
		@Override
		public SignInfoItem createFromParcel(Parcel source) {
			SignInfoItem signInfoItem = new SignInfoItem();
			signInfoItem.id = source.readInt();
			signInfoItem.name = source.readString();
			signInfoItem.deadline = source.readString();
			signInfoItem.signCount = source.readInt();
			signInfoItem.qrcodeUrl = source.readString();
			signInfoItem.status = source.readInt();
			return signInfoItem;
		}

		@Override
		public SignInfoItem[] newArray(int size) {
			return new SignInfoItem[size];
		}
	};
}
