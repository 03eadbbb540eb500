/*
 * User summary (ID, face path, nickname, real name, sort letter, plus one spare int and one spare
 * string) that implements Parcelable so it can be passed between Android components. writeToParcel
 * and CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleUserInfoItem implements Parcelable {

    String userId;
    String facepath;
    String nickname;
    String realname;
    String sortLetter;

    /**
     * The spare fields hold values set by callers; this class only stores them and carries them
     * through the parcel.
     */
    int extraInt;
    String extraString;




    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }




    public String getFacepath() {
        return facepath;
    }

    public void setFacepath(String facepath) {
        this.facepath = facepath;
    }



    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }


    public String getExtraString() {
        return extraString;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }
    public int getExtraInt() {
        return extraInt;
    }

    public void setExtraInt(int extraInt) {
        this.extraInt = extraInt;
    }

    /**
     * Gives method-style access to the same static CREATOR.
     */
    public static Parcelable.Creator<SimpleUserInfoItem> getCreator() {
        return CREATOR;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is five strings, one int and a string; a reordered write without the same change
        // in createFromParcel shifts every later value into the wrong field.
        dest.writeString(userId);
        dest.writeString(facepath);
        dest.writeString(nickname);
        dest.writeString(realname);
        dest.writeString(sortLetter);
        dest.writeInt(extraInt);
        dest.writeString(extraString);
    }

    public static final Parcelable.Creator<SimpleUserInfoItem> CREATOR = new Parcelable.Creator<SimpleUserInfoItem>() {

        @Override
        public SimpleUserInfoItem createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor and fills the package-private fields
            // directly, in the order they were written.
            SimpleUserInfoItem item = new SimpleUserInfoItem();
            item.userId=source.readString();
            item.facepath=source.readString();
            item.nickname=source.readString();
            item.realname=source.readString();
            item.sortLetter=source.readString();
            item.extraInt=source.readInt();
            item.extraString=source.readString();
            return item;
        }

        @Override
        public SimpleUserInfoItem[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new SimpleUserInfoItem[size];
        }
    };




}
