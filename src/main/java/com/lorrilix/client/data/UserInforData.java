package com.lorrilix.client.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, loaded from the "UserInforData" preferences file. Changes to the fields stay
 * in memory until SaveUserData runs, so other instances see them only after that.
 */
public class UserInforData {
	private Context mcontext;
	private String UserID;
	private String Usertoken;
	private String UserType;
	private String UserRoleId;
	private String UserRealName;
	private String UserNickName;
	private String UserStatus;
	private String UserImageUrl;
	private String UserDetail;
	private String SchoolID;
	private boolean Isreg;
	private int UnauthedInstructor;
	private int UnauthedStudent;

	/**
	 * Missing keys load as "" for strings, false for Isreg and 0 for the two counts, which reads
	 * as no user signed in.
	 */
	public UserInforData(Context mcontext) {
		SharedPreferences sp = mcontext.getSharedPreferences("UserInforData",
				Context.MODE_APPEND);
		UserID = sp.getString("UserID", "");
		Usertoken = sp.getString("Usertoken", "");
		UserType = sp.getString("UserType", "");
		UserRoleId = sp.getString("UserRoleId", "");
		UserRealName = sp.getString("UserRealName", "");
		UserNickName = sp.getString("UserNickName", "");
		UserStatus = sp.getString("UserStatus", "");
		UserImageUrl = sp.getString("UserImageUrl", "");
		UserDetail = sp.getString("UserDetail", "");
		SchoolID = sp.getString("SchoolID", "");
		Isreg = sp.getBoolean("Isreg", false);
		UnauthedInstructor = sp.getInt("UnauthedInstructor", 0);
		UnauthedStudent = sp.getInt("UnauthedStudent", 0);
		this.mcontext = mcontext;
	}

	/**
	 * Resets every field to its empty value. The file keeps the old user until SaveUserData runs.
	 */
	public void logoff() {
		UserID = "";
		Usertoken = "";
		UserType = "";
		UserRoleId = "";
		UserRealName = "";
		UserNickName = "";
		UserStatus = "";
		UserImageUrl = "";
		UserDetail = "";
		SchoolID = "";
		Isreg = false;
		UnauthedInstructor = 0;
		UnauthedStudent = 0;
	}

	public void SaveUserData() {
		SharedPreferences sp = mcontext.getSharedPreferences("UserInforData",
				Context.MODE_APPEND);
		SharedPreferences.Editor spEd = sp.edit();
		spEd.clear();
		spEd.putString("UserID", UserID);
		spEd.putString("Usertoken", Usertoken);
		spEd.putString("UserType", UserType);
		spEd.putString("UserRoleId", UserRoleId);
		spEd.putString("UserRealName", UserRealName);
		spEd.putString("UserNickName", UserNickName);
		spEd.putString("UserStatus", UserStatus);
		spEd.putString("UserImageUrl", UserImageUrl);
		spEd.putString("UserDetail", UserDetail);
		spEd.putString("SchoolID", SchoolID);
		spEd.putBoolean("Isreg", Isreg);
		spEd.putInt("UnauthedInstructor", UnauthedInstructor);
		spEd.putInt("UnauthedStudent", UnauthedStudent);
		spEd.commit();
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUsertoken() {
		return Usertoken;
	}

	public void setUsertoken(String usertoken) {
		Usertoken = usertoken;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getUserRoleId() {
		return UserRoleId;
	}

	public void setUserRoleId(String userRoleId) {
		UserRoleId = userRoleId;
	}

	public String getUserRealName() {
		return UserRealName;
	}

	public void setUserRealName(String userRealName) {
		UserRealName = userRealName;
	}

	public String getUserNickName() {
		return UserNickName;
	}

	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}

	public String getUserStatus() {
		return UserStatus;
	}

	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}

	public String getUserImageUrl() {
		return UserImageUrl;
	}

	public void setUserImageUrl(String userImageUrl) {
		UserImageUrl = userImageUrl;
	}

	public String getUserDetail() {
		return UserDetail;
	}

	public void setUserDetail(String userDetail) {
		UserDetail = userDetail;
	}

	public String getSchoolID() {
		return SchoolID;
	}

	public boolean isIsreg() {
		return Isreg;
	}

	public void setIsreg(boolean isreg) {
		Isreg = isreg;
	}

	public int getUnauthedInstructor() {
		return UnauthedInstructor;
	}

	public void setUnauthedInstructor(int unauthedInstructor) {
		UnauthedInstructor = unauthedInstructor;
	}

	public int getUnauthedStudent() {
		return UnauthedStudent;
	}

	public void setUnauthedStudent(int unauthedStudent) {
		UnauthedStudent = unauthedStudent;
	}

	/**
	 * The key that per-user, per-role preferences are stored under, for example "1001_12_0".
	 */
	public String getUidRoleidType() {
		return UserID + "_" + UserRoleId + "_" + UserType;
	}

	/**
	 * Splits UserDetail ("title：value, title：value") into title and value pairs. An entry with
	 * no value, or with more than one full-width colon, gets the value " ".
	 */
	public List<UserInforContentData> getUserInforContentList() {
		List<UserInforContentData> list = new ArrayList<UserInforContentData>();
		String[] stringArray = UserDetail.split(", ");
		for (int i = 0; i < stringArray.length; i++) {
			String[] temp = stringArray[i].split("：");
			UserInforContentData data = new UserInforContentData();
			data.setsInforTitle(temp[0]);
			if (temp.length == 2) {
				data.setsInforDetail(temp[1]);
			} else {
				data.setsInforDetail(" ");
			}
			list.add(data);
		}
		return list;
	}
}
