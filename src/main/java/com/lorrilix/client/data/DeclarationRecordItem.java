/*
 * Holds one declaration record: id, title, time, raw content, derived display text, and a list of
 * title/detail pairs. getShowContent turns the raw "key:value,key:value" content into one
 * "key:value" line per part. Only id, title, time and content go through the Parcelable form, so
 * showContent and contentList are null after unparceling until they are set or recomputed.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DeclarationRecordItem implements Parcelable {
	String recordId;
	String title;
	String time;
	String content;
	String showContent;
	
	ArrayList<DeclarationRecordContentData> contentList;
	
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Splits content on commas, then each part on ":", and writes "title:value\n" per part. "无" is
	 * used when a part does not split into exactly two pieces. For example, "a:1,b,c:2:3" gives
	 * "a:1\nb:无\nc:无\n". Null or empty content yields null. The field is recomputed on every call,
	 * so a value from setShowContent is replaced here.
	 */
	public String getShowContent(){
		String content=getContent();//id,0001:xxx,0002:6666,0003:11155
		String []  contentPart;
		String []  temp;
		if (content!=null && !content.equals("")){
			contentPart=content.split(",");
			showContent="";
			for(int i=0;i<contentPart.length;i++){
				temp=contentPart[i].split(":");
				DeclarationRecordContentData data=new DeclarationRecordContentData();
				data.setsInforTitle(temp[0]);
				showContent+=temp[0];
				showContent+=":";
				if(temp.length==2){
					showContent+=temp[1];
				}else{
					showContent+="无";
				}
				showContent+="\n";
			}}
		else{
			showContent=null;
		}
		return showContent;
	}
	public void setShowContent(String content){
		this.showContent=content;
	}

	public ArrayList<DeclarationRecordContentData> getContentList(){
		return contentList;
	}
	public void setContentList(ArrayList<DeclarationRecordContentData> contentList){
		this.contentList=contentList;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static Parcelable.Creator<DeclarationRecordItem> getCreator() {
		return CREATOR;
	}
	/**
	 * Reads the four strings in the order writeToParcel writes them. The derived showContent and
	 * the contentList are left null.
	 */
	public static final Parcelable.Creator<DeclarationRecordItem> CREATOR = new Parcelable.Creator<DeclarationRecordItem>() {
		public DeclarationRecordItem createFromParcel(Parcel source) {
			DeclarationRecordItem activities_item = new DeclarationRecordItem();
			activities_item.recordId = source.readString();
			activities_item.title = source.readString();
			activities_item.time = source.readString();
			activities_item.content = source.readString();

			return activities_item;
		}

		public DeclarationRecordItem[] newArray(int size) {
			return new DeclarationRecordItem[size];
		}
	};
	/**
	 * flags is ignored. The write order is recordId, title, time, content, and it must stay equal
	 * to the read order in CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(recordId);
		dest.writeString(title);
		dest.writeString(time);
		dest.writeString(content);
	}

}
