/*
 * Pairs a source name with a list of BaseItem and makes it Parcelable. writeToParcel writes the
 * name and then the list, and CREATOR reads them back in that same order, using BaseItem's class
 * loader for the elements.
 */
package com.lorrilix.client3_0.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;


public class DeclarationItem implements Parcelable{
	private String src_name;
	private ArrayList<BaseItem> item;
	public String getSrc_name() {
		return src_name;
	}

	public void setSrc_name(String src_name) {
		this.src_name = src_name;
	}

	public ArrayList<BaseItem> getItem() {
		return item;
	}
	
	public void setItem(ArrayList<BaseItem> item) {
		this.item = item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(src_name);
		dest.writeList(item);
	}
	
	public static final Parcelable.Creator<DeclarationItem>  CREATOR = new Creator<DeclarationItem>() {
		@Override
		public DeclarationItem[] newArray (int size) {
			return new DeclarationItem[size];
		}
		
		@Override
		public DeclarationItem createFromParcel (Parcel source) {
			DeclarationItem t = new DeclarationItem();
			t.src_name = source.readString();
			// A null list written by writeList comes back as null here, not as an empty list.
			t.item = source.readArrayList(BaseItem.class.getClassLoader());
			return t;
		}
	} ;
}
