/*
 * One news entry passed between Android components as a Parcelable. writeToParcel and CREATOR must
 * handle the same fields in the same order, because the parcel carries no field names. chnname and
 * NewsTime are never written, so they are null in a rebuilt copy.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UniversityNewsItem implements Parcelable {
	
	String chnname;
	String NewsId;
	String NewsTime;
	Date Time;
	String Title;
	int Status;
	String Image;	
	String NewsBodyLink;
	String ColID;
	String ChnldID;
	String isCol;
	String isTop;
	String readNum;
	
	public String getChnname() {
		return chnname;
	}

	public void setChnname(String chnname) {
		this.chnname = chnname;
	}

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getNewsTime() {
		return NewsTime;
	}

	public void setNewsTime(String newsTime) {
		NewsTime = newsTime;
	}

	public Date getTime() {
		return Time;
	}

	public void setTime(Date time) {
		Time = time;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getNewsBodyLink() {
		return NewsBodyLink;
	}

	public void setNewsBodyLink(String newsBodyLink) {
		NewsBodyLink = newsBodyLink;
	}

	public String getColID() {
		return ColID;
	}

	public void setColID(String colID) {
		ColID = colID;
	}

	public String getChnldID() {
		return ChnldID;
	}

	public void setChnldID(String chnldID) {
		ChnldID = chnldID;
	}

	public String getIsCol() {
		return isCol;
	}

	public void setIsCol(String isCol) {
		this.isCol = isCol;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getReadNum() {
		return readNum;
	}

	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}


	/**
	 * Reads in the exact order writeToParcel writes: NewsId, Title, Time, Status, Image,
	 * NewsBodyLink, ColID, ChnldID, isCol, isTop, readNum. Time is rebuilt from its millisecond
	 * value. Adding a field means adding it at the same place in both methods.
	 */
	public static final Parcelable.Creator<UniversityNewsItem> CREATOR = new Parcelable.Creator<UniversityNewsItem>() {  
        public UniversityNewsItem createFromParcel(Parcel source) {  
        	UniversityNewsItem News_item = new UniversityNewsItem();  
        	News_item.NewsId = source.readString();
        	News_item.Title = source.readString();  
        	News_item.Time = new Date(source.readLong());  
        	News_item.Status = source.readInt();
        	News_item.Image = source.readString();
        	News_item.NewsBodyLink = source.readString();
        	News_item.ColID = source.readString();
        	News_item.ChnldID = source.readString();
        	News_item.isCol = source.readString();
        	News_item.isTop = source.readString();
        	News_item.readNum = source.readString();
            return News_item;    
        }  
          
        public UniversityNewsItem[] newArray(int size) {  
            return new UniversityNewsItem[size];  
        }  
    }; 
	
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.NewsId);
		dest.writeString(this.Title);
		// Time must be set before parceling, since getTime is called on it unchecked; the date
		// travels as milliseconds.
		dest.writeLong(this.Time.getTime());
		dest.writeInt(this.Status);
		dest.writeString(this.Image);
		dest.writeString(this.NewsBodyLink);
		dest.writeString(this.ColID);
		dest.writeString(this.ChnldID);
		dest.writeString(this.isCol);
		dest.writeString(this.isTop);
		dest.writeString(this.readNum);
	}
	
	/**
	 * Returns the same static CREATOR instance, for callers that reach it through a method.
	 */
	public static Parcelable.Creator<UniversityNewsItem> getCreator() {
		return CREATOR;
	}

}
