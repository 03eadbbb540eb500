package com.lorrilix.querystudyroom;

import com.lorrilix.client.data.ClassInfo;

/**
 * One cell of the study-room overview: a weekday and period, placed like a timetable lesson, with
 * up to three recommended rooms and whether each is one of the user's collected rooms ("1").
 */
public class StudyRoomInfo extends ClassInfo {
	private String studyRoomName1 = "";
	private String studyRoomName2 = "";
	private String studyRoomName3 = "";
	private String ismycollect1 = "";
	private String ismycollect2 = "";
	private String ismycollect3 = "";

	public String getStudyRoomName1() {
		return studyRoomName1;
	}

	public void setStudyRoomName1(String studyRoomName1) {
		this.studyRoomName1 = studyRoomName1;
	}

	public String getStudyRoomName2() {
		return studyRoomName2;
	}

	public void setStudyRoomName2(String studyRoomName2) {
		this.studyRoomName2 = studyRoomName2;
	}

	public String getStudyRoomName3() {
		return studyRoomName3;
	}

	public void setStudyRoomName3(String studyRoomName3) {
		this.studyRoomName3 = studyRoomName3;
	}

	public String getIsmycollect1() {
		return ismycollect1;
	}

	public void setIsmycollect1(String ismycollect1) {
		this.ismycollect1 = ismycollect1;
	}

	public String getIsmycollect2() {
		return ismycollect2;
	}

	public void setIsmycollect2(String ismycollect2) {
		this.ismycollect2 = ismycollect2;
	}

	public String getIsmycollect3() {
		return ismycollect3;
	}

	public void setIsmycollect3(String ismycollect3) {
		this.ismycollect3 = ismycollect3;
	}
}
