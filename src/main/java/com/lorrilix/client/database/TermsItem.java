/*
 * Holds one term's id, name, four boundary Dates and two text fields, and can be sent in a Parcel.
 * GetTeachEvent reads SchoolEvent as a JSON object keyed by day. writeToParcel and CREATOR must
 * write and read the same fields in the same order, and writing needs all four Dates set.
 */
package com.lorrilix.client.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsItem implements Parcelable {
	private String TermID;
	private String TermName;
	private Date StartTime;
	private Date EndTime;
	private Date LastTime;
	private Date NextTime;
	private String SchoolEvent = "";
	private String ClassTimeTable = "";
	private long ID = 0;
	/**
	 * Formats days as yyyy-MM-dd, the key form GetTeachEvent looks up; it is not written to the
	 * Parcel but is created again by each new instance.
	 */
	private SimpleDateFormat mDateFormat  = new SimpleDateFormat("yyyy-MM-dd");
	
	public String GetTeachEvent(Date time){
		JSONObject oj;
		String s = null;
		try {
			// Returns null when the day has no key. A SchoolEvent that is not JSON, such as the
			// empty default, prints the JSONException and also gives null.
			oj = new JSONObject(this.SchoolEvent);
			String StrTime = mDateFormat.format(time);
			s =oj.optString(StrTime, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	public Date getStartTime() {
		return StartTime;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}

	public Date getEndTime() {
		return EndTime;
	}

	public void setEndTime(Date endTime) {
		EndTime = endTime;
	}
	public String getTermName() {
		return TermName;
	}
	public void setTermName(String termName) {
		TermName = termName;
	}
	public String getTermID() {
		return TermID;
	}
	public void setTermID(String termID) {
		TermID = termID;
	}
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public Date getLastTime() {
		return LastTime;
	}
	public void setLastTime(Date lastTime) {
		LastTime = lastTime;
	}
	public Date getNextTime() {
		return NextTime;
	}
	public void setNextTime(Date nextTime) {
		NextTime = nextTime;
	}
	public String getSchoolEvent() {
		return SchoolEvent;
	}
	public void setSchoolEvent(String schoolEvent) {
		SchoolEvent = schoolEvent;
	}
	public String getClassTimeTable() {
		return ClassTimeTable;
	}
	public void setClassTimeTable(String classTimeTable) {
		ClassTimeTable = classTimeTable;
	}
	public static final Parcelable.Creator<TermsItem> CREATOR = new Parcelable.Creator<TermsItem>()  
    {  
        public TermsItem createFromParcel(Parcel source)  
        {  
        	// Reads in the exact order writeToParcel writes: ID, TermID, TermName, the four times
        	// as epoch millis, then SchoolEvent and ClassTimeTable.
        	TermsItem contact_item = new TermsItem();  
        	contact_item.ID = source.readLong();
        	contact_item.TermID = source.readString();
        	contact_item.TermName = source.readString();
        	contact_item.StartTime = new Date(source.readLong());
        	contact_item.EndTime = new Date(source.readLong());
        	contact_item.LastTime = new Date(source.readLong());
        	contact_item.NextTime = new Date(source.readLong());
        	contact_item.SchoolEvent = source.readString();
        	contact_item.ClassTimeTable = source.readString();
            return contact_item;  
        }  
          
        public TermsItem[] newArray(int size)  
        {  
            return new TermsItem[size];  
        }  
    }; 
    
	public static Parcelable.Creator<TermsItem> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// 0 means the parcelled content holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.ID);
		dest.writeString(this.TermID);
		dest.writeString(this.TermName);
		// All four Dates must be non-null here, or getTime throws NullPointerException.
		dest.writeLong(this.StartTime.getTime());
		dest.writeLong(this.EndTime.getTime());
		dest.writeLong(this.LastTime.getTime());
		dest.writeLong(this.NextTime.getTime());
		dest.writeString(this.SchoolEvent);
		dest.writeString(this.ClassTimeTable);
	}

}
