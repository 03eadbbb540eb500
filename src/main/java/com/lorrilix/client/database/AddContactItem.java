package com.lorrilix.client.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A candidate contact or friend request, as kept in the addcontacts table. add is its state:
 * 0 no request sent, 1 request sent, 2 the other side asked, 3 added, 4 to be invited.
 */
public class AddContactItem implements Parcelable {
	private int id;
	private String contactId;
	private String name;
	private String headPic;
	private Date addtime;
	private int add;
	private String details;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public Date getAddtime() {
		return addtime;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}

	public int getAdd() {
		return add;
	}

	public void setAdd(int add) {
		this.add = add;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(contactId);
		dest.writeString(name);
		dest.writeString(headPic);
		dest.writeSerializable(addtime);
		dest.writeInt(add);
		dest.writeString(details);
	}

	public static final Parcelable.Creator<AddContactItem> CREATOR = new Parcelable.Creator<AddContactItem>() {
		@Override
		public AddContactItem createFromParcel(Parcel source) {
			AddContactItem addContactItem = new AddContactItem();
			addContactItem.id = source.readInt();
			addContactItem.contactId = source.readString();
			addContactItem.name = source.readString();
			addContactItem.headPic = source.readString();
			addContactItem.addtime = (Date) source.readSerializable();
			addContactItem.add = source.readInt();
			addContactItem.details = source.readString();
			return addContactItem;
		}

		@Override
		public AddContactItem[] newArray(int size) {
			return new AddContactItem[size];
		}
	};
}
