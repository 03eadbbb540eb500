package com.lorrilix.client.data;

/**
 * One lesson of a course in the timetable: the course, its room, its weekday and the periods it
 * takes. The point and background colour are set when the timetable draws it.
 */
public class ClassInfo {
	private int id;
	private String classCode;
	private String classname;
	private int fromClassNum;
	private int classNumLen;
	private int weekday;
	private String classRoom;
	private int fromX;
	private int fromY;
	private int toX;
	private int toY;
	private int contentBg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public int getFromClassNum() {
		return fromClassNum;
	}

	public void setFromClassNum(int fromClassNum) {
		this.fromClassNum = fromClassNum;
	}

	public int getClassNumLen() {
		return classNumLen;
	}

	public void setClassNumLen(int classNumLen) {
		this.classNumLen = classNumLen;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public String getClassRoom() {
		return classRoom;
	}

	public void setClassRoom(String classRoom) {
		this.classRoom = classRoom;
	}

	/**
	 * The rectangle the lesson takes on screen, used to find the lesson under a tap.
	 */
	public void setPoint(int fromX, int fromY, int toX, int toY) {
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}

	public int getFromX() {
		return fromX;
	}

	public int getFromY() {
		return fromY;
	}

	public int getToX() {
		return toX;
	}

	public int getToY() {
		return toY;
	}

	public void setContentBg(int contentBg) {
		this.contentBg = contentBg;
	}
}
