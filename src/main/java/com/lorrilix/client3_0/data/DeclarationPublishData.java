/*
 * Holds the values of a declaration to publish, mixing string fields with int fields, and makes
 * them Parcelable. writeToParcel writes all thirteen fields in a fixed order, from title first to
 * applyid last. CREATOR reads them back in the same order, with readInt exactly where writeInt was
 * used. Getters and setters only store and return values, with no checks.
 */
package com.lorrilix.client3_0.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DeclarationPublishData implements Parcelable {
	private String title;
	/**
	 * Stored as an int here. The int fields default to 0 until a setter or the parcel assigns
	 * them.
	 */
	private int apply_type;
	private String	content;
	private String    attend_org;
	private String    attend_user;
	private String	attend_group;
	private int		is_notice;
	private int       is_message;
	/**
	 * Stored as an int here and written with writeInt, so it must be read with readInt at the same
	 * position.
	 */
	private int       upperlimmit;
	private String    end_time;
	private String    approver_id;
	private String    item_id;
	/**
	 * Declared last and also written and read last, so it can be added to the parcel without
	 * shifting the other fields.
	 */
	private String    applyid;
	
	
	
	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getApply_type() {
		return apply_type;
	}

	public void setApply_type(int apply_type) {
		this.apply_type = apply_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttend_org() {
		return attend_org;
	}

	public void setAttend_org(String attend_org) {
		this.attend_org = attend_org;
	}

	public String getAttend_user() {
		return attend_user;
	}

	public void setAttend_user(String attend_user) {
		this.attend_user = attend_user;
	}

	public String getAttend_group() {
		return attend_group;
	}

	public void setAttend_group(String attend_group) {
		this.attend_group = attend_group;
	}

	public int getIs_notice() {
		return is_notice;
	}

	public void setIs_notice(int is_notice) {
		this.is_notice = is_notice;
	}

	public int getIs_message() {
		return is_message;
	}

	public void setIs_message(int is_message) {
		this.is_message = is_message;
	}

	public int getUpperlimmit() {
		return upperlimmit;
	}

	public void setUpperlimmit(int upperlimmit) {
		this.upperlimmit = upperlimmit;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getApprover_id() {
		return approver_id;
	}

	public void setApprover_id(String approver_id) {
		this.approver_id = approver_id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		// The int and string writes are interleaved, and this sequence is the contract
		// createFromParcel relies on. Reading a string where an int was written misaligns all the
		// fields after it.
		dest.writeString(title);
		dest.writeInt(apply_type);
		dest.writeString(content);
		dest.writeString(attend_org);
		dest.writeString(attend_user);
		dest.writeString(attend_group);
		dest.writeInt(is_notice);
		dest.writeInt(is_message);
		dest.writeInt(upperlimmit);
		// String fields that are still null are written as null and come back as null.
		dest.writeString(end_time);
		dest.writeString(approver_id);
		dest.writeString(item_id);
		dest.writeString(applyid);
	}
	
	public static final Parcelable.Creator<DeclarationPublishData>  CREATOR = new Creator<DeclarationPublishData>() {
		@Override
		public DeclarationPublishData[] newArray (int size) {
			return new DeclarationPublishData[size];
		}
		
		@Override
		public DeclarationPublishData createFromParcel (Parcel source) {
			// Starts from the default constructor, so nothing is set besides what is read below.
			DeclarationPublishData t = new DeclarationPublishData();
			t.title = source.readString();
			t.apply_type = source.readInt();
			t.content = source.readString();
			t.attend_org = source.readString();
			t.attend_user = source.readString();
			t.attend_group = source.readString();
			t.is_notice = source.readInt();
			t.is_message = source.readInt();
			// Read as an int to match writeInt, in the ninth position.
			t.upperlimmit = source.readInt();
			t.end_time = source.readString();
			t.approver_id = source.readString();
			t.item_id = source.readString();
			// The final read matches the final write, which leaves the parcel positioned after
			// this object.
			t.applyid = source.readString();
			return t;
		}
	} ;
}
