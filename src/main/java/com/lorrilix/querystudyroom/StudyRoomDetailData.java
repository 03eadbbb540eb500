/*
 * Holds the details of one study room as plain fields with getters and setters and no logic of its
 * own. The fields are the room's name, creator and location, its praise, step and collect counts,
 * its free time slots, and the ClassItem.ClassMate lists that go with each count.
 */
package com.lorrilix.querystudyroom;

import com.lorrilix.client.data.ClassItem;

import java.util.List;

public class StudyRoomDetailData {
	
	private String SRID;
	private String SRName;
	private String Creator;
	private String detailLocation;
	/**
	 * The counts are stored as strings, not numbers, so any arithmetic on them needs parsing
	 * first.
	 */
	private String praiseNumber; // 点赞数量
	private String stepNumber; // 踩的数量
	private String collectNumber; // 收藏数量
	/**
	 * The setter stores the given list reference itself, so later changes the caller makes to that
	 * list show here too.
	 */
	private List<StudyRoomFreeTimeItem> freeTime;
	/**
	 * praiseMate, stepMate and collectMate go with praiseNumber, stepNumber and collectNumber, but
	 * nothing here keeps a list's size equal to its count.
	 */
	private List<ClassItem.ClassMate> praiseMate;
	private List<ClassItem.ClassMate> stepMate;
	private List<ClassItem.ClassMate> collectMate;
	
	public String getSRID() {
		return SRID;
	}
	
	public void setSRID(String sRID) {
		SRID = sRID;
	}
	
	public String getSRName() {
		return SRName;
	}
	
	public void setSRName(String sRName) {
		SRName = sRName;
	}
	
	public String getCreator() {
		return Creator;
	}
	
	public void setCreator(String creator) {
		Creator = creator;
	}
	
	public String getDetailLocation() {
		return detailLocation;
	}
	
	public void setDetailLocation(String detailLocation) {
		this.detailLocation = detailLocation;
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

	public List<StudyRoomFreeTimeItem> getFreeTime() {
		return freeTime;
	}

	public void setFreeTime(List<StudyRoomFreeTimeItem> freeTime) {
		this.freeTime = freeTime;
	}

	public List<ClassItem.ClassMate> getPraiseMate() {
		return praiseMate;
	}

	public void setPraiseMate(List<ClassItem.ClassMate> praiseMate) {
		this.praiseMate = praiseMate;
	}

	public List<ClassItem.ClassMate> getStepMate() {
		return stepMate;
	}

	public void setStepMate(List<ClassItem.ClassMate> stepMate) {
		this.stepMate = stepMate;
	}

	public List<ClassItem.ClassMate> getCollectMate() {
		return collectMate;
	}

	public void setCollectMate(List<ClassItem.ClassMate> collectMate) {
		this.collectMate = collectMate;
	}

}
