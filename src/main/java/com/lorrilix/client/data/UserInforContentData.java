/*
 * Holds one form page's title, detail text and edit-box type, read and set through plain accessors
 * with no checks.
 */
package com.lorrilix.client.data;

public final class UserInforContentData {
	
	private String sInforTitle; // 每页标题
	private String sInforDetail; // 每页详细要求
	private int editType; // 编辑框类型
	
	public String getsInforTitle() {
		return sInforTitle;
	}
	public void setsInforTitle(String sInforTitle) {
		this.sInforTitle = sInforTitle;
	}
	public String getsInforDetail() {
		return sInforDetail;
	}
	public void setsInforDetail(String sInforDetail) {
		this.sInforDetail = sInforDetail;
	}
	public int getEditType() {
		return editType;
	}
	public void setEditType(int editType) {
		this.editType = editType;
	}

}
