/*
 * Holds one employment listing: raw data, a flag, a job info count, publish date and time, id,
 * company, full and short source, related city, tag, hold time and place, URL, and bookmark and
 * hit counts. It is a Parcelable, so the Android framework can pass it between components.
 * writeToParcel and CREATOR move all sixteen fields in field declaration order. The accessors only
 * read and assign the fields.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EmployItem implements Parcelable {
    String data;
    int flag;
    int jobInforCount;
    String publishDate;
    String id;
    String company;
    String inforSource;
    String shortInforSource;
    String relatedCity;
    String tag;
    String holdTime;
    String holdPlace;
    String publishTime;
    String url;
    /**
     * bookmarked and hits are ints that default to 0 and are parceled with writeInt.
     */
    int bookmarked;
    int hits;
    public int getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(int bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getJobInforCount() {
        return jobInforCount;
    }

    public void setJobInforCount(int jobInforCount) {
        this.jobInforCount = jobInforCount;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getInforSource() {
        return inforSource;
    }

    public void setInforSource(String inforSource) {
        this.inforSource = inforSource;
    }

    public String getShortInforSource() {
        return shortInforSource;
    }

    public void setShortInforSource(String shortInforSource) {
        this.shortInforSource = shortInforSource;
    }

    public String getRelatedCity() {
        return relatedCity;
    }

    public void setRelatedCity(String relatedCity) {
        this.relatedCity = relatedCity;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(String holdTime) {
        this.holdTime = holdTime;
    }

    public String getHoldPlace() {
        return holdPlace;
    }

    public void setHoldPlace(String holdPlace) {
        this.holdPlace = holdPlace;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    /**
     * Returns 0 because only strings and ints are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the CREATOR instance, for code that looks up the creator through a method.
     */
    public static Parcelable.Creator<EmployItem> getCreator() {
        return CREATOR;
    }

    /**
     * The read sequence is one string, two ints, eleven strings, then two ints. It must match
     * writeToParcel call for call, or every later field picks up its neighbour's value.
     */
    public static final Parcelable.Creator<EmployItem> CREATOR = new Parcelable.Creator<EmployItem>() {
        // A new item is filled directly through package-visible fields, so setters never run
        // during unparceling. Strings written as null come back null.
        public EmployItem createFromParcel(Parcel source) {
            EmployItem item = new EmployItem();
            item.data = source.readString();
            item.flag = source.readInt();
            item.jobInforCount = source.readInt();
            item.publishDate = source.readString();
            item.id = source.readString();
            item.company = source.readString();
            item.inforSource = source.readString();
            item.shortInforSource = source.readString();
            item.relatedCity = source.readString();
            item.tag = source.readString();
            item.holdTime = source.readString();
            item.holdPlace = source.readString();
            item.publishTime = source.readString();
            item.url = source.readString();
            item.bookmarked = source.readInt();
            item.hits = source.readInt();
            return item;
        }

        public EmployItem[] newArray(int size) {
            return new EmployItem[size];
        }
    };

    /**
     * arg1 holds the flags and is ignored. The writes follow field declaration order. A new field
     * needs a matching write here and a read in createFromParcel at the same position, and the two
     * calls must use the same type.
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(data);
        dest.writeInt(flag);
        dest.writeInt(jobInforCount);
        dest.writeString(publishDate);
        dest.writeString(id);
        dest.writeString(company);
        dest.writeString(inforSource);
        dest.writeString(shortInforSource);
        dest.writeString(relatedCity);
        dest.writeString(tag);
        dest.writeString(holdTime);
        dest.writeString(holdPlace);
        dest.writeString(publishTime);
        dest.writeString(url);
        dest.writeInt(bookmarked);
        dest.writeInt(hits);
    }
}
