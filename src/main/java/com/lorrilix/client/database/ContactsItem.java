/*
 * Holds one contact, with defaults set for a new one, and passes it between Android components as
 * a Parcelable. writeToParcel and CREATOR must write and read the same fields in the same order.
 * The note, new-message count and sort letters are not parceled, so a copy read back has their
 * defaults. Details holds entries joined by ", ", each a title and a value split by a full-width
 * colon, and the two list getters parse them into UserInforContentData items, rebuilding the
 * cached list on every call.
 */
package com.lorrilix.client.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrilix.client.data.UserInforContentData;

import java.util.ArrayList;
import java.util.List;

public class ContactsItem implements Parcelable {

	long ID;
	String ContactId;
	String Name = "";
	String SortName = "";
	String HeadImage = "";
	/**
	 * Defaults to 1 for a new contact, as flag does.
	 */
	int IsActivity = 1;
	String Details = "";
	int flag = 1;
	int newmessage = 0;
	String sortLetters = "";
	String note;
	
	List<UserInforContentData> FriendInforContentList;
	
	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public String getContactId() {
		return ContactId;
	}

	public void setContactId(String contactId) {
		ContactId = contactId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSortName() {
		return SortName;
	}

	public void setSortName(String sortName) {
		// names not starting with a lowercase letter are grouped under "######"
		if(sortName.length() >= 1 && (sortName.charAt(0) > 'z' || sortName.charAt(0) < 'a')) {
			// For example, "Li" gives "######" because 'L' is below 'a'. An empty name keeps ""
			// because the length test fails first, and a null name throws.
			SortName = "######";
		} else {
			SortName = sortName;
		}
	}

	public String getHeadImage() {
		return HeadImage;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	public int getIsActivity() {
		return IsActivity;
	}

	public void setIsActivity(int isActivity) {
		IsActivity = isActivity;
	}

	public String getDetails() {
		return Details;
	}
	
	public void setDetails(String details) {
		Details = details;
	}

	public int getNewmessage() {
		return newmessage;
	}

	public void setNewmessage(int newmessage) {
		this.newmessage = newmessage;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

    public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

		 /**
		  * Reads fields in the order writeToParcel writes them; a mismatch would shift every later
		  * value.
		  */
		 public static final Creator<ContactsItem> CREATOR = new Creator<ContactsItem>() {
			   
		        @Override
		        public ContactsItem createFromParcel(Parcel source) {
		        	ContactsItem contactItem = new ContactsItem();
		        	contactItem.ID = source.readLong();
		        	contactItem.ContactId = source.readString();
		        	contactItem.Name = source.readString();
		        	contactItem.SortName = source.readString();
		        	contactItem.HeadImage = source.readString();
		        	contactItem.IsActivity = source.readInt();
		        	contactItem.Details = source.readString();
		        	contactItem.flag = source.readInt();
		            return contactItem;
		        }
		   
		        @Override
		        public ContactsItem[] newArray(int size) {
		            return new ContactsItem[size];
		        }};
	    
		public static Parcelable.Creator<ContactsItem> getCreator() {
			return CREATOR;
		}
		        
		/* (non-Javadoc)
		 * @see android.os.Parcelable#describeContents()
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/* (non-Javadoc)
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(ID);
			dest.writeString(ContactId);
			dest.writeString(Name);
			dest.writeString(SortName);
			dest.writeString(HeadImage);
			dest.writeInt(IsActivity);
			dest.writeString(Details);
			dest.writeInt(flag);
		}
		
		/**
		 * Parses Details into one item per entry: "a：b, c" gives title a with detail b, and title
		 * c with detail " ". Any entry with no colon or more than one also gets " ". Empty Details
		 * gives one item with an empty title, and null Details throws.
		 */
		public List<UserInforContentData> getFriendInforContentList() {
			
			FriendInforContentList = new ArrayList<UserInforContentData>();
			
			  String []stringArray = getDetails().split(", ");
			  
			  for(int i = 0; i<stringArray.length; i++) {
				  
				  String [] temp = stringArray[i].split("：");
				  
				  UserInforContentData data = new UserInforContentData();
				  data.setsInforTitle(temp[0]);
				  if(temp.length == 2) {
					  data.setsInforDetail(temp[1]);
				  } else {
					  data.setsInforDetail(" ");
				  }
				
				  String titleString = data.getsInforTitle();
				  if(titleString.equals("昵称")) {
					  
				  } else if(titleString.equals("手机")) {
					 
				  } else if(titleString.equals("邮箱")) {
					 
				  }  else if(titleString.equals("生日")) {
					  
				  } 
				  
				  FriendInforContentList.add(data);
			  }
			
			return FriendInforContentList;
			
		}
		
		/**
		 * Keeps only the entries titled nickname, birthday, mobile or email, in Details order,
		 * parsed as in getFriendInforContentList. Here empty Details gives an empty list.
		 */
		public List<UserInforContentData> getFriendBasicInforContentList() {
			
			FriendInforContentList = new ArrayList<UserInforContentData>();		
			
			  String []stringArray = getDetails().split(", ");
			  
			  for(int i = 0; i<stringArray.length; i++) {
				  
				  String [] temp = stringArray[i].split("：");
				  
				  UserInforContentData data = new UserInforContentData();
				  
				 if(temp[0].equals("昵称") || temp[0].equals("生日") || temp[0].equals("手机") || temp[0].equals("邮箱")) {
					  
					 data.setsInforTitle(temp[0]);
					 if(temp.length == 2) {
						  data.setsInforDetail(temp[1]);
					 } else {
						  data.setsInforDetail(" ");
					 }
					  
					  FriendInforContentList.add(data);
			      }
			}
			
			  
			return FriendInforContentList;
			
		}
}
