/*
 * Describes a news subtype (id, name, creator id, a create_self string and an int selected) and
 * makes it Parcelable. writeToParcel writes the four strings and then the int, and CREATOR reads
 * them back in the same order into a new instance. A field added to one method must be added at
 * the same position in the other.
 */
package com.lorrilix.client3_0.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsSubtypeItem implements Parcelable{
	private String subtypeId;
	private String subtypeName;
	private String cretaorId;
	private String create_self;
	/**
	 * An int that is 0 until set, and written last with writeInt.
	 */
	private int    selected;
	public String getCreate_self() {
		return create_self;
	}
	public void setCreate_self(String create_self) {
		this.create_self = create_self;
	}
	public String getSubtypeId() {
		return subtypeId;
	}
	public void setSubtypeId(String subtypeId) {
		this.subtypeId = subtypeId;
	}
	public String getSubtypeName() {
		return subtypeName;
	}
	public void setSubtypeName(String subtypeName) {
		this.subtypeName = subtypeName;
	}
	public String getCretaorId() {
		return cretaorId;
	}
	public void setCretaorId(String cretaorId) {
		this.cretaorId = cretaorId;
	}
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subtypeId);
		dest.writeString(subtypeName);
		dest.writeString(cretaorId);
		dest.writeString(create_self);
		// The last write, which is matched by the last readInt in createFromParcel.
		dest.writeInt(selected);
	}
	public static final Parcelable.Creator<NewsSubtypeItem> CREATOR = new Creator<NewsSubtypeItem>() {	
		@Override
		public NewsSubtypeItem[] newArray(int size) {
			return new NewsSubtypeItem[size];
		}
		
		@Override
		public NewsSubtypeItem createFromParcel(Parcel source) {
			// Fields are filled directly in write order, and null strings are restored as null.
			NewsSubtypeItem t = new NewsSubtypeItem();
			t.subtypeId = source.readString();
			t.subtypeName = source.readString();
			t.cretaorId = source.readString();
			t.create_self = source.readString();
			t.selected = source.readInt();
			return t;
		}
	};				

}
