package com.lorrilix.querystudyroom;

/**
 * One free stretch of a study room: a weekday (1 = Monday) and its first and last free period.
 */
public class StudyRoomFreeTimeItem {
	private int startnum;
	private int endnum;
	private int dayofweek;

	public int getStartnum() {
		return startnum;
	}

	public void setStartnum(int startnum) {
		this.startnum = startnum;
	}

	public int getEndnum() {
		return endnum;
	}

	public void setEndnum(int endnum) {
		this.endnum = endnum;
	}

	public int getDayofweek() {
		return dayofweek;
	}

	public void setDayofweek(int dayofweek) {
		this.dayofweek = dayofweek;
	}
}
