/*
 * Holds one information record (push ID, app code, title, message, body, time, image, status and
 * related strings) and lets it be passed between Android components as a Parcelable. Integer
 * constants for app, type and group codes sit alongside it. writeToParcel and
 * CREATOR.createFromParcel must write and read the same fields in the same order.
 */
package com.lorrilix.client.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class InformationItem implements Parcelable
{
    /**
     * Indexed by app code: entry i is the label for the constant with value i, from 0 to 15, with
     * index 0 empty for APP_GERNERAL. For example, APP_CHAT (4) reads entry 4. Codes outside
     * 0..15, such as APP_SCHEDULE (-1) or APP_SERVER_DEFINED (1000), have no entry and would go
     * out of bounds if used as an index.
     */
    public static final String[] APP_NAME = {"", "新闻", "圈子", "通知", "聊天", "党支部", "欢迎", "好友请求", "请假", "课程表", "社团", "Beacon", "小红点", "朋友推荐", "投票", "活动"}; 
    public static final int APP_GERNERAL = 0;
    public static final int APP_NEWS = 1;
    public static final int APP_CIRCLE = 2;
    public static final int APP_NOTIFY = 3;
    /**
     * APP_FRIEND_REQUEST and APP_FRIEND below both equal 7, so an item whose app is 7 carries no
     * trace of which name set it.
     */
    public static final int APP_FRIEND_REQUEST = 7;
    public static final int APP_CHAT = 4;
    public static final int APP_PARTY = 5;
    public static final int APP_WELCOME = 6;
    public static final int APP_FRIEND = 7;
    
    public static final int APP_HOLIDAY = 8;
    public static final int APP_CURRICULUM = 9;
    public static final int APP_ASSOCIATION= 10;
    public static final int APP_BEACON = 11;
    public static final int APP_REDDOT = 12;
    public static final int APP_FRIENDSRECOMMEND = 13;
    public static final int APP_VOTE = 14;
    public static final int APP_ACTIVITIES = 15;

    
    
    public static final int APP_SCHEDULE = -1;
    public static final int APP_SERVER_DEFINED = 1000;
    
    public static final int APP_TYPE_NOTIFY_REPLY = 50;
    public static final int APP_TYPE_NOTIFY_REPLIED = 51;
    
    // System types
    public static final int APP_TYPE_SYSTEM = 101;
    public static final int APP_TYPE_SYSTEM_NEWS = 102;
    public static final int APP_TYPE_SYSTEM_ACTIVITIES = 103;
    public static final int APP_TYPE_SYSTEM_CALENDAR = 104;
    public static final int APP_TYPE_SYSTEM_CURRICULUM = 105;
    public static final int APP_TYPE_SYSTEM_ORGAN = 106;
    
    // History related
    public static final int APP_TYPE_HISTORY_NEWS = 201;
    public static final int APP_TYPE_HISTORY_NOTICE = 202;
    
    /**
     * Holds 41 steps of 100, so entry i equals i * 100; for example, index 40 gives 4000, the last
     * entry.
     */
    public static final int[] APP_GROUP_FLAG = {0, 100, 200, 300, 400, 500, 600,  700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500,2600,2700,2800,2900,3000,3100,3200,3300,3400,3500,3600,3700,3800,3900,4000};
    
    long id;
    String pushid = ""; // 推送ID
    int app = 0;
    String body = "";
    String title="";
    String message="";
    /**
     * Has no default, unlike the string fields around it, and must be set before writeToParcel,
     * which calls getTime on it.
     */
    Date time;
    String image = "";
    int status = 0;
    
    int top = 0;
    
    String fb = "";
    
    //for type
    String type = "";
    
    //for extra string
    String extraString = "";
    
    /**
     * Not written to the parcel, so a copy rebuilt by CREATOR always reads 0 here.
     */
    int AppTypeFlag = 0;
    
    /**
     * Starts at 1 and is not parceled, so a rebuilt copy reads 1 whatever the source held.
     */
    int GroupFlag = 1;
    
    /**
     * subtype defaults to 0, while from and itemId start as null rather than "" and may be written
     * and read back as null.
     */
    int subtype;
    String from;
    String itemId;
    
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Date getTime() {
        return time;
    }
    public void setTime(Date time) {
        this.time = time;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public String getPushid() {
        return pushid;
    }
    public void setPushid(String pushid) {
        this.pushid = pushid;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public String getType()
    {
        return type;
    }
    
    public int getApp() {
        return app;
    }
    public void setApp(int app) {
        this.app = app;
    }   
    
    public int getTop() {
        return top;
    }
    public void setTop(int top) {
        this.top = top;
    } 
    
    
    public String getExtraString() {
        return extraString;
    }
    public void setExtraString(String extraString) {
        this.extraString = extraString;
    } 
    
    public String getFb() {
        return fb;
    }
    public void setFb(String fb) {
        this.fb = fb;
    }
    
    @Deprecated
    public int getAppTypeFlag() {
        return AppTypeFlag;
    }    
    
    @Deprecated
    public void setAppTypeFlag(int appTypeFlag) {
        AppTypeFlag = appTypeFlag;
    }
    
    public int getGroupFlag() {
        return GroupFlag;
    }
    
    public void setGroupFlag(int groupFlag) {
        GroupFlag = groupFlag;
    }    
    
    public int getSubtype() {
        return subtype;
    }
    public void setSubtype(int subType) {
        this.subtype = subType;
    }
    public String getFrom() {
        return from;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public String getItemId() {
        return itemId;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format: createFromParcel reads the same 16
        // values in the same sequence. Adding, removing or moving a field needs the matching
        // change there, or every later read picks up the wrong value.
        dest.writeLong(id);
        dest.writeString(title);
        // Stores the time as milliseconds since the epoch; a null time throws NullPointerException
        // at this point.
        dest.writeLong(time.getTime());
        dest.writeString(message);
        dest.writeString(type);
        dest.writeString(image);
        dest.writeInt(status);
        dest.writeString(body);
        dest.writeString(pushid);
        dest.writeInt(app);
        dest.writeInt(top);
        dest.writeString(extraString);
        dest.writeString(fb);
        dest.writeInt(subtype);
        dest.writeString(from);
        dest.writeString(itemId);
    }

    public static final Parcelable.Creator<InformationItem> CREATOR = new Parcelable.Creator<InformationItem>() {
        public InformationItem createFromParcel(Parcel source) {
            // Starts from a fresh instance, so fields that are not read (AppTypeFlag, GroupFlag)
            // keep their declared defaults.
            InformationItem infor_item = new InformationItem();
            infor_item.id = source.readLong();
            infor_item.title =source.readString();
            // Rebuilds the Date from the stored milliseconds, giving a new Date object with the
            // same instant as the original.
            infor_item.time = new Date(source.readLong());
            infor_item.message = source.readString();
            infor_item.type = source.readString();
            infor_item.image = source.readString();
            infor_item.status = source.readInt();
            infor_item.body = source.readString();
            infor_item.pushid = source.readString();
            infor_item.app = source.readInt();
            infor_item.top = source.readInt();
            infor_item.extraString = source.readString();
            infor_item.fb = source.readString();
            infor_item.subtype = source.readInt();
            infor_item.from = source.readString();
            infor_item.itemId = source.readString();
            return infor_item;

        }

        // Gives the platform an empty typed array of the requested size for unparceling arrays of
        // items.
        public InformationItem[] newArray(int size) {
            return new InformationItem[size];
        }
    };
}
