/*
 * A plain data holder for one amusement activity, filled through setters and read through getters.
 * The three time setters take Unix seconds and convert them through UnixtoCalendar, so callers
 * pass long values and read back Date objects. Three nested classes each pair an integer ID with a
 * name, for a type, a university and a college.
 */
package com.lorrilix.client.data;

import java.util.Date;

public class AmusementItem {
	/**
	 * AcID and AcTypeID start as empty strings and AcStaus starts at 0. Every other String and
	 * Date field stays null until its setter runs.
	 */
	String AcID ="";
	String AcTypeID ="";
	String AcTypeName;
	int AcStaus = 0;
	boolean isCreater;
	public boolean isCreater() {
		return isCreater;
	}

	public void setCreater(boolean isCreater) {
		this.isCreater = isCreater;
	}
	public String getAcID() {
		return AcID;
	}

	public void setAcID(String acID) {
		AcID = acID;
	}
	public String getAcTypeID() {
		return AcTypeID;
	}

	public void setAcTypeID(String acTypeID) {
		AcTypeID = acTypeID;
	}


	public String getAcTypeName() {
		return AcTypeName;
	}

	public void setAcTypeName(String acTypeName) {
		AcTypeName = acTypeName;
	}

	public String getAcName() {
		return AcName;
	}

	public void setAcName(String acName) {
		AcName = acName;
	}

	public String getAcPoster() {
		return AcPoster;
	}

	public void setAcPoster(String acPoster) {
		AcPoster = acPoster;
	}

	public String getAcOrganizertype() {
		return AcOrganizertype;
	}

	public void setAcOrganizertype(String acOrganizertype) {
		AcOrganizertype = acOrganizertype;
	}

	public String getAcOrganizer() {
		return AcOrganizer;
	}

	public void setAcOrganizer(String acOrganizer) {
		AcOrganizer = acOrganizer;
	}

	/**
	 * Returns the stored Date itself rather than a copy, so changing it changes this item's value.
	 */
	public Date getAcSignUpEndTime() {
		return AcSignUpEndTime;
	}

	/**
	 * Takes seconds, not milliseconds. A millisecond value passed here would land about a thousand
	 * times further from the epoch.
	 */
	public void setAcSignUpEndTime(long acSignUpEndTime) {
		AcSignUpEndTime = UnixtoCalendar(acSignUpEndTime);
	}

	public Date getAcBeginTime() {
		return AcBeginTime;
	}

	public void setAcBeginTime(long acBeginTime) {
		AcBeginTime = UnixtoCalendar(acBeginTime);
	}

	public String getAcAddress() {
		return AcAddress;
	}

	public void setAcAddress(String acAddress) {
		AcAddress = acAddress;
	}

	public String getAcFollowerNum() {
		return AcFollowerNum;
	}

	public void setAcFollowerNum(String acFollowerNum) {
		AcFollowerNum = acFollowerNum;
	}

	public String getAcMembernum() {
		return AcMembernum;
	}

	public void setAcMembernum(String acMembernum) {
		AcMembernum = acMembernum;
	}

	public String getAcCommentNum() {
		return AcCommentNum;
	}

	public void setAcCommentNum(String acCommentNum) {
		AcCommentNum = acCommentNum;
	}
	public int getAcStaus() {
		return AcStaus;
	}

	public void setAcStaus(int acStaus) {
		AcStaus = acStaus;
	}

	String AcName;
	String AcPoster;
	String AcOrganizertype;
	String AcOrganizer;
	Date AcSignUpEndTime;
	Date AcBeginTime;
	String AcAddress;
	String AcFollowerNum;
	String AcMembernum;

	public String getAcDetailurl() {
		return AcDetailurl;
	}

	public void setAcDetailurl(String acDetailurl) {
		AcDetailurl = acDetailurl;
	}
	String AcCommentNum;
	String AcDetailurl;// 活动详细主页

	/**
	 * This is an inner class, not a static one, so each instance needs an enclosing AmusementItem
	 * to be created. The ID defaults to 0 and the name to the empty string.
	 */
	class type {
		int TypeID = 0;
		String TypeName = "";

		public int getTypeID() {
			return TypeID;
		}

		public void setTypeID(int typeID) {
			TypeID = typeID;
		}

		public String getTypeName() {
			return TypeName;
		}

		public void setTypeName(String typeName) {
			TypeName = typeName;
		}
	}

	/**
	 * Same shape as type, holding an ID of 0 and an empty name until set.
	 */
	class University {
		int UniversityID = 0;
		String universityName = "";

		public int getUniversityID() {
			return UniversityID;
		}

		public void setUniversityID(int universityID) {
			UniversityID = universityID;
		}

		public String getUniversityName() {
			return universityName;
		}

		public void setUniversityName(String universityName) {
			this.universityName = universityName;
		}
	}

	/**
	 * Same shape as type, holding an ID of 0 and an empty name until set.
	 */
	class college {
		int CollegeID = 0;
		String CollegeName = "";

		public int getCollegeID() {
			return CollegeID;
		}

		public void setCollegeID(int collegeID) {
			CollegeID = collegeID;
		}

		public String getCollegeName() {
			return CollegeName;
		}

		public void setCollegeName(String collegeName) {
			CollegeName = collegeName;
		}
	}

	// Unix时间戳（秒）转换为Date
	private Date UnixtoCalendar(long time) {
		// Multiplies by 1000 because Date counts milliseconds, so 1,500,000,000 seconds becomes
		// 1,500,000,000,000 ms. The product is computed as a long.
		Date date = new Date(time*1000);
		return date;
	}

	public Date getAcEndTime() {
		return AcEndTime;
	}

	/**
	 * Uses the same seconds-to-Date conversion as the sign-up and begin times.
	 */
	public void setAcEndTime(long AcEndTime) {
		this.AcEndTime = UnixtoCalendar(AcEndTime);
	}

	Date AcEndTime;
}
