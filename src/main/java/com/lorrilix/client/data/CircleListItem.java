/*
 * Carries one circle's id, name, picture, member count and type across a Parcel. writeToParcel
 * writes the three strings and then the two ints. CREATOR reads them back in that same order
 * through the implicit no-argument constructor, setting the package-private fields directly, so a
 * new field must be added at the same spot in both.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleListItem implements Parcelable {
	String circleId;
	String circleName;
	String circlePic;
	int memberCount;
	int circleType;
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getCirclePic() {
		return circlePic;
	}

	public void setCirclePic(String circlePic) {
		this.circlePic = circlePic;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	
	public int getCircleType() {
		return circleType;
	}

	public void setCircleType(int circleType) {
		this.circleType = circleType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(circleId);
		dest.writeString(circleName);
		dest.writeString(circlePic);
		dest.writeInt(memberCount);
		dest.writeInt(circleType);
	}
	
	public static final Creator<CircleListItem> CREATOR = new Creator<CircleListItem>() {
		@Override
		public CircleListItem createFromParcel(Parcel source) {
			// Fields left unset on the sending side arrive as null strings or zero ints, since
			// writeString and readString carry null.
			CircleListItem listItem = new CircleListItem();
			listItem.circleId = source.readString();
			listItem.circleName = source.readString();
			listItem.circlePic = source.readString();
			listItem.memberCount = source.readInt();
			listItem.circleType = source.readInt();
			return listItem;
		}

		@Override
		public CircleListItem[] newArray(int size) {
			return new CircleListItem[size];
		}
	};
}
