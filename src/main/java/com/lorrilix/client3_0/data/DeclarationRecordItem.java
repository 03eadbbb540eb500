/*
 * Holds one declaration record as plain fields with getters and setters. It is not Parcelable and
 * has no logic, so values are stored exactly as given. Several status-like values are kept
 * separately (apply_status and apply_statusId, isApplied and applied, status), and the class never
 * keeps them consistent with each other.
 */
package com.lorrilix.client3_0.data;

import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;

public class DeclarationRecordItem {
	private String applied;
	private String applyId;
	private String apply_name;
	private String apply_status;
	private String apply_statusId;
	private String apply_time;
	private String check_comment;
	private String check_time;
	/**
	 * The list is stored by reference. getContent returns the same instance, so changes made
	 * through it alter this record.
	 */
	private ArrayList<BaseItem> content;
	private String deadline;
	/**
	 * An int, unlike applied, which is a String. Setting one does not update the other.
	 */
	private int isApplied;
	/**
	 * Kept as a String even though it reads like a limit. Any numeric use needs parsing by the
	 * caller.
	 */
	private String max;
	private String recordid;
	/**
	 * The int fields repeat, isApplied and status are 0 until set, so an unset record cannot be
	 * told apart from one explicitly set to 0.
	 */
	private int repeat;
	private int status;
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
	public String getMax() {
		return max;
	}
	public void setMax(String max) {
		this.max = max;
	}
	public String getApplied() {
		return applied;
	}
	public void setApplied(String applied) {
		this.applied = applied;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRepeat() {
		return repeat;
	}
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
	public int getIsApplied() {
		return isApplied;
	}
	public void setIsApplied(int isApplied) {
		this.isApplied = isApplied;
	}
	public String getRecordid() {
		return recordid;
	}
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	public String getCheck_comment() {
		return check_comment;
	}
	public void setCheck_comment(String check_comment) {
		this.check_comment = check_comment;
	}
	public String getApply_statusId() {
		return apply_statusId;
	}
	public void setApply_statusId(String apply_statusId) {
		this.apply_statusId = apply_statusId;
	}
	public String getApply_time() {
		return apply_time;
	}
	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}
	public String getApply_status() {
		return apply_status;
	}
	public void setApply_status(String apply_status) {
		this.apply_status = apply_status;
	}
	public String getCheck_time() {
		return check_time;
	}
	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}
	public String getApply_name() {
		return apply_name;
	}
	public void setApply_name(String apply_name) {
		this.apply_name = apply_name;
	}
	public ArrayList<BaseItem> getContent() {
		return content;
	}
	public void setContent(ArrayList<BaseItem> content) {
		// Keeps the caller's list without copying, so later changes by the caller show up here.
		this.content = content;
	}
	
}
