/*
 * Holds one task's detail fields as returned by PartTimeData.GetTaskHTML and read by
 * ContentDetailsActivity when it builds its screen; each field has a plain getter and setter.
 */
package com.lorrilix.client.parttime;

public class ContentDetailItem {
	/**
	 * Every field starts as an empty string, so a getter returns null only if its setter was given
	 * null.
	 */
	String TastResult = "";
	String TastName = "";
	String TastSalary = "";
	String TastStatus = "";
	String TastWorkTime = "";
	String TastCompleteTime = "";
	String TastDetails = "";
	/**
	 * Category label; it is shown on the detail screen and passed as the title to HtmlActivity
	 * when tapped.
	 */
	String tasttype = "";
	public String getTastCompleteTime() {
		return TastCompleteTime;
	}
	public void setTastCompleteTime(String tastCompleteTime) {
		TastCompleteTime = tastCompleteTime;
	}
	public String getTastName() {
		return TastName;
	}
	public void setTastName(String tastName) {
		TastName = tastName;
	}
	public String getTastResult() {
		return TastResult;
	}
	public void setTastResult(String tastResult) {
		TastResult = tastResult;
	}
	public String getTastSalary() {
		return TastSalary;
	}
	public void setTastSalary(String tastSalary) {
		TastSalary = tastSalary;
	}
	public String getTastStatus() {
		return TastStatus;
	}
	public void setTastStatus(String tastStatus) {
		TastStatus = tastStatus;
	}
	public String getTastWorkTime() {
		return TastWorkTime;
	}
	public void setTastWorkTime(String tastWorkTime) {
		TastWorkTime = tastWorkTime;
	}
	public String getTastDetails() {
		return TastDetails;
	}
	public void setTastDetails(String tastDetails) {
		TastDetails = tastDetails;
	}
	public String getTasttype() {
		return tasttype;
	}
	public void setTasttype(String tasttypeString) {
		tasttype = tasttypeString;
	}

}
