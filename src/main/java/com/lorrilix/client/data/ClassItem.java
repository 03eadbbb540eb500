/*
 * Describes one class: its ids, name, creator, teacher, attendance number, status, academic
 * details, a share flag, a list of timetable entries and a list of classmates. It crosses a Parcel
 * in a fixed field order. The timetable is sent as one JSON string built by GetClassTimeJSON and
 * rebuilt by GetClassTimeList, and the classmates as a typed list through ClassMate.CREATOR. In
 * that JSON each week number carries a "W" prefix, which GetClassTimeList strips again.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassItem implements Parcelable {
	String ID;
	String ClassID;
	String ClassName;
	String Teacher;
	int AttendNubmer;
	int Status;
	String classCreator;
	String Type;
	String University;
	String Academy;
	String Credit;
	String Gread;
	boolean Share;
	String Period;
	String Details;
	String quanQuanID;
	/**
	 * Starts as an empty list, so addClasstime works on a new item without a prior setClasstime.
	 */
	List<ClassTimeLocaItem> classtime = new ArrayList<>();
	ArrayList<ClassMate> ClassMateList = new ArrayList<>();

	/**
	 * Type, University, Academy, Credit, Gread, Period, Details and quanQuanID stay null until
	 * set; Share starts true.
	 */
	public ClassItem() {
		ID = "";
		ClassID = "";
		ClassName = "";
		Teacher = "";
		AttendNubmer = 0;
		Status = 0;
		Share = true;
		this.classCreator = "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ID);
		dest.writeString(ClassID);
		dest.writeString(ClassName);
		dest.writeString(classCreator);
		dest.writeString(Teacher);
		dest.writeInt(AttendNubmer);
		dest.writeInt(Status);
		dest.writeString(Type);
		dest.writeString(University);
		dest.writeString(Academy);
		dest.writeString(Credit);
		dest.writeString(Gread);
		// The flag travels as 1 or 0, and CREATOR treats only 1 as true.
		dest.writeInt(Share == true ? 1 : 0);
		dest.writeString(Period);
		dest.writeString(Details);
		dest.writeString(quanQuanID);
		// classtime must be non-null, since GetClassTimeJSON calls size() on it; an empty list
		// becomes "[]".
		dest.writeString(GetClassTimeJSON(this.classtime));
		// Each classmate is written by ClassMate.writeToParcel and read back by
		// createTypedArrayList with ClassMate.CREATOR.
		dest.writeTypedList(ClassMateList);
	}

	public static final Creator<ClassItem> CREATOR = new Creator<ClassItem>() {
		@Override
		public ClassItem createFromParcel(Parcel source) {
			ClassItem c = new ClassItem();
			c.ID = source.readString();
			c.ClassID = source.readString();
			c.ClassName = source.readString();
			c.classCreator = source.readString();
			c.Teacher = source.readString();
			c.AttendNubmer = source.readInt();
			c.Status = source.readInt();
			c.Type = source.readString();
			c.University = source.readString();
			c.Academy = source.readString();
			c.Credit = source.readString();
			c.Gread = source.readString();
			c.Share  = source.readInt() == 1? true:false;
			c.Period = source.readString();
			c.Details = source.readString();
			c.quanQuanID = source.readString();
			// A JSON error here leaves classtime null rather than an empty list.
			c.classtime = GetClassTimeList(source.readString());
			c.ClassMateList = source.createTypedArrayList(ClassMate.CREATOR);
			return c;
		}

		@Override
		public ClassItem[] newArray(int size) {
			return new ClassItem[size];
		}
	};

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public List<ClassTimeLocaItem> getClasstime() {
		return classtime;
	}

	public void setClasstime(List<ClassTimeLocaItem> classtime) {
		this.classtime = classtime;
	}

	public void addClasstime(ClassTimeLocaItem classtime) {
		this.classtime.add(classtime);
	}

	/**
	 * Replaces the entry at position i, which must be from 0 to size()-1, or List.set throws
	 * IndexOutOfBoundsException.
	 */
	public void setEveryClass(int i, ClassTimeLocaItem classtime) {
		this.classtime.set(i, classtime);
	}

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getTeacher() {
		return Teacher;
	}

	public void setTeacher(String teacher) {
		Teacher = teacher;
	}

	public int getAttendNubmer() {
		return AttendNubmer;
	}

	public void setAttendNubmer(int attendNubmer) {
		AttendNubmer = attendNubmer;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getUniversity() {
		return University;
	}

	public void setUniversity(String university) {
		University = university;
	}

	public String getAcademy() {
		return Academy;
	}

	public void setAcademy(String academy) {
		Academy = academy;
	}

	public String getCredit() {
		return Credit;
	}

	public void setCredit(String credit) {
		Credit = credit;
	}

	public String getGread() {
		return Gread;
	}

	public void setGread(String gread) {
		Gread = gread;
	}

	public boolean isShare() {
		return Share;
	}

	public void setShare(boolean share) {
		Share = share;
	}

	public String getPeriod() {
		return Period;
	}

	public void setPeriod(String period) {
		Period = period;
	}

	public String getDetails() {
		return Details;
	}

	public void setDetails(String details) {
		Details = details;
	}

	public ArrayList<ClassMate> getClassMateList() {
		return ClassMateList;
	}

	public void setClassMateList(ArrayList<ClassMate> classMateList) {
		ClassMateList = classMateList;
	}

	public String getQuanQuanID() {
		return quanQuanID;
	}

	public void setQuanQuanID(String quanQuanID) {
		this.quanQuanID = quanQuanID;
	}

	public String getCreator() {
		return classCreator;
	}

	public void setCreator(String creator) {
		this.classCreator = creator;
	}

	/**
	 * Parcels its three strings in the order MateID, HeadImage, realname, and its CREATOR reads
	 * them in the same order.
	 */
	public static class ClassMate implements Parcelable {
		String MateID;
		String HeadImage;
		String realname;

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getMateID() {
			return MateID;
		}

		public void setMateID(String mateID) {
			MateID = mateID;
		}

		public String getHeadImage() {
			return HeadImage;
		}

		public void setHeadImage(String headImage) {
			HeadImage = headImage;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(MateID);
			dest.writeString(HeadImage);
			dest.writeString(realname);
		}

		public static final Parcelable.Creator<ClassMate> CREATOR = new Parcelable.Creator<ClassMate>() {
			@Override
			public ClassMate createFromParcel(Parcel source) {
				ClassMate c = new ClassMate();
				c.MateID = source.readString();
				c.HeadImage = source.readString();
				c.realname = source.readString();
				return c;

			}

			@Override
			public ClassMate[] newArray(int size) {
				return new ClassMate[size];
			}
		};
	}

	/**
	 * Works on the list argument, not the field. For one entry with weeks [1, 3], start 2 and
	 * lenth 2, the output begins [{"Weeks":["W1","W3"],"start":2,"lenth":2, followed by classroom,
	 * classid, days and id in the order the LinkedHashMap keeps.
	 */
	public String GetClassTimeJSON(List<ClassTimeLocaItem> classtime) {
		List<Object> JSONMap = new ArrayList<Object>();
		for (int i = 0; i < classtime.size(); i++) {
			LinkedHashMap<String, Object> Map = new LinkedHashMap<String, Object>();
			List<String> weeks = new ArrayList<String>();
			for (int w = 0; w < classtime.get(i).getWeeks().size(); w++) {
				weeks.add("W" + String.valueOf(classtime.get(i).getWeeks().get(w)));
			}
			Map.put("Weeks", weeks);
			Map.put("start", classtime.get(i).getStart());
			Map.put("lenth", classtime.get(i).getLenth());
			Map.put("classroom", classtime.get(i).getClassroom());
			Map.put("classid", classtime.get(i).getClassID());
			Map.put("days", classtime.get(i).getDays());
			Map.put("id", classtime.get(i).getId());
			JSONMap.add(Map);
		}
		Gson gson = new Gson();
		return gson.toJson(JSONMap);
	}

	/**
	 * Reverses GetClassTimeJSON. Invalid JSON or a missing or non-array "Weeks" throws
	 * JSONException and makes the whole result null. Missing start, lenth, id and days fall back
	 * to 0, and missing classroom and classid fall back to "".
	 */
	public static List<ClassTimeLocaItem> GetClassTimeList(String json) {
		List<ClassTimeLocaItem> JSONMap = new ArrayList<ClassTimeLocaItem>();

		try {
			JSONArray oj = new JSONArray(json);
			int length = oj.length();
			for (int i = 0; i < length; i++) {
				JSONObject o = oj.getJSONObject(i);
				JSONArray week = o.getJSONArray("Weeks");
				int weeklenth = week.length();
				List<Integer> Weeks = new ArrayList<Integer>();
				for (int w = 0; w < weeklenth; w++) {
					// The "W" prefix is removed before parsing, so "W12" gives 12. An entry that
					// is still not a number throws NumberFormatException, which the JSONException
					// handler does not catch.
					Weeks.add(Integer.parseInt(week.optString(w).replace("W", "")));
				}
				ClassTimeLocaItem everyclass = new ClassTimeLocaItem();
				everyclass.setWeeks(Weeks);
				everyclass.setStart(o.optInt("start", 0));
				everyclass.setLenth(o.optInt("lenth", 0));
				everyclass.setClassroom(o.optString("classroom"));
				everyclass.setClassID((o.optString("classid")));
				everyclass.setId(o.optInt("id"));
				everyclass.setDays(o.optInt("days"));
				JSONMap.add(everyclass);
			}
		} catch (JSONException e) {
			// Entries parsed before the error are dropped along with the list.
			JSONMap = null;
			e.printStackTrace();
		}

		return JSONMap;
	}
}
