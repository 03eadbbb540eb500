/*
 * One vote list entry passed between Android components as a Parcelable. CREATOR reads the five
 * strings and the state in the order writeToParcel writes them, so both methods must change
 * together.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteListItem implements Parcelable {

	/* 投票名称 */
	String viname;

	/* 投票ID */
	String viid;

	/* 发起人 */
	String nickname;

	/* 投票截止时间 */
	String vitime;

	/* 图片 */
	String viimage;

	boolean state;
	
	

	public String getViname() {
		return viname;
	}

	public void setViname(String viname) {
		this.viname = viname;
	}

	public String getViid() {
		return viid;
	}

	public void setViid(String viid) {
		this.viid = viid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getVitime() {
		return vitime;
	}

	public void setVitime(String vitime) {
		this.vitime = vitime;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getViimage() {
		return viimage;
	}

	public void setViimage(String viimage) {
		this.viimage = viimage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This write order is the parcel format. Reordering it without also changing
		// createFromParcel shifts every value into the wrong field.
		dest.writeString(this.viname);
		dest.writeString(this.viid);
		dest.writeString(this.nickname);
		dest.writeString(this.vitime);
		dest.writeString(this.viimage);
		// state travels as an int, 1 for true and 0 for false, and createFromParcel counts only 1
		// as true.
		dest.writeInt(this.state?1:0);
	}

	public static final Parcelable.Creator<VoteListItem> CREATOR = new Parcelable.Creator<VoteListItem>() {
		public VoteListItem createFromParcel(Parcel source) {
			VoteListItem v = new VoteListItem();
			v.viname = source.readString();
			v.viid = source.readString();
			v.nickname = source.readString();
			v.vitime = source.readString();
			v.viimage = source.readString();
			v.state = (source.readInt() == 1);

			return v;
		}

		public VoteListItem[] newArray(int size) {
			return new VoteListItem[size];
		}
	};

}
