/*
 * Carries the editable fields of a declaration (eight strings and a list of BaseItem approvers)
 * and lets them cross Android component boundaries as a Parcelable. writeToParcel writes the
 * strings in declaration order and the list last, and CREATOR reads them back in exactly that
 * order. Any field added or moved must change both methods the same way, or every later value is
 * read into the wrong field.
 */
package com.lorrilix.client3_0.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;

public class DeclarationEditData implements Parcelable {
	private String applyId;
	private String title;
	private String content;
	private String end_time;
	private String status;
	private String apply_type;
	private String apply_typename;
	private String upperlimmit;
	/**
	 * Written with writeList, so each element must be of a type Parcel can write. On reading, the
	 * list is rebuilt as a new ArrayList.
	 */
	private ArrayList<BaseItem> approver;
	
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getApply_type() {
		return apply_type;
	}
	public void setApply_type(String apply_type) {
		this.apply_type = apply_type;
	}
	public String getApply_typename() {
		return apply_typename;
	}
	public void setApply_typename(String apply_typename) {
		this.apply_typename = apply_typename;
	}
	public String getUpperlimmit() {
		return upperlimmit;
	}
	public void setUpperlimmit(String upperlimmit) {
		this.upperlimmit = upperlimmit;
	}
	public ArrayList<BaseItem> getApprover() {
		return approver;
	}
	public void setApprover(ArrayList<BaseItem> approver) {
		this.approver = approver;
	}
	@Override
	public int describeContents() {
		// No file descriptors are carried, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(applyId);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(end_time);
		dest.writeString(status);
		dest.writeString(apply_type);
		dest.writeString(apply_typename);
		dest.writeString(upperlimmit);
		// A null list is written as a length marker of -1, and readArrayList then gives back null.
		dest.writeList(approver);
	}
	
	public static final Parcelable.Creator<DeclarationEditData> CREATOR = new Creator<DeclarationEditData>() {
		
		@Override
		public DeclarationEditData[] newArray(int size) {
			return new DeclarationEditData[size];
		}
		
		@Override
		public DeclarationEditData createFromParcel(Parcel source) {
			// Fields are assigned directly rather than through the setters, and each read matches
			// the write at the same position.
			DeclarationEditData t = new DeclarationEditData();
			t.applyId = source.readString();
			t.title = source.readString();
			t.content = source.readString();
			t.end_time = source.readString();
			t.status = source.readString();
			t.apply_type = source.readString();
			t.apply_typename = source.readString();
			t.upperlimmit = source.readString();
			// BaseItem's class loader is used to rebuild the list elements.
			t.approver = source.readArrayList(BaseItem.class.getClassLoader());
			return t;
		}
	};

}
