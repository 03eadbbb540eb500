/*
 * A plain pair of a title and a detail string with no logic. DeclarationRecordItem.getShowContent
 * creates one for each comma-separated part of its content and sets only the title.
 */
package com.lorrilix.client.data;

public final class DeclarationRecordContentData 
{
	private String sInforTitle;
	private String sInforDetail;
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
	


}
