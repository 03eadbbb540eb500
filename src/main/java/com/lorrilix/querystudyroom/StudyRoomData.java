/*
 * Holds one study room's name, its praise, step and collect counts as strings, the user's praise,
 * step and collect marks as ints, its id and its free-time slots. It only stores and returns
 * values, with no checks or conversion.
 */
package com.lorrilix.querystudyroom;

import java.util.List;

public class StudyRoomData {
	private String name;
	private String praiseNumber;
	private String stepNumber;
	private String collectNumber;
	/**
	 * Getters with an is prefix return these ints unchanged, not booleans.
	 */
	private int isPraise;
	private int isStep;
	private int isCollect;
	private int studyId; // 自习室编号
	/**
	 * Kept by reference: getFreeTime returns the same list that was set, so changes through either
	 * are shared.
	 */
	private List<StudyRoomFreeTimeItem> freeTime;

	public List<StudyRoomFreeTimeItem> getFreeTime() {
		return freeTime;
	}

	public void setFreeTime(List<StudyRoomFreeTimeItem> freeTime) {
		this.freeTime = freeTime;
	}

	public int isPraise() {
		return isPraise;
	}

	public void setPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int isStep() {
		return isStep;
	}

	public void setStep(int isStep) {
		this.isStep = isStep;
	}

	public int isCollect() {
		return isCollect;
	}

	public void setCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getStudyId() {
		return studyId;
	}

	public void setStudyId(int studyId) {
		this.studyId = studyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPraiseNumber() {
		return praiseNumber;
	}

	public void setPraiseNumber(String praiseNumber) {
		this.praiseNumber = praiseNumber;
	}

	public String getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(String stepNumber) {
		this.stepNumber = stepNumber;
	}

	public String getCollectNumber() {
		return collectNumber;
	}

	public void setCollectNumber(String collectNumber) {
		this.collectNumber = collectNumber;
	}

}
