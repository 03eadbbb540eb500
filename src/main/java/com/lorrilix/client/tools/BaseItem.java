package com.lorrilix.client.tools;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id and a name, with a selected mark ("1" on, "0" off, the default) for choice lists and
 * a free flag (for an approver, the admin user id).
 */
public class BaseItem implements Parcelable {
	private String id;
	private String name;
	private String selected = "0";
	private String flag;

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

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(selected);
		dest.writeString(flag);
	}

	public static final Parcelable.Creator<BaseItem> CREATOR = new Parcelable.Creator<BaseItem>() {
		@Override
		public BaseItem createFromParcel(Parcel source) {
			BaseItem baseItem = new BaseItem();
			baseItem.id = source.readString();
			baseItem.name = source.readString();
			baseItem.selected = source.readString();
			baseItem.flag = source.readString();
			return baseItem;
		}

		@Override
		public BaseItem[] newArray(int size) {
			return new BaseItem[size];
		}
	};
}
