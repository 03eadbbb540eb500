/*
 * Mutable bean for one row of the association list. It holds display strings such as name, image
 * URL, member and fans counts, and several text-plus-id pairs. The accessors store and return
 * values unchanged.
 */
package com.lorrilix.client.data;

//社团列表实体对应类（用以社团基本信息显示）
public class AssociationListItem {
	String ID;
	String name;
	String imageUrl;
	String creater;
	String member;
	String fans;
	String type;
	/**
	 * Pairs with type: type holds display text and typeID the matching identifier. level and
	 * levelID are paired the same way.
	 */
	String typeID;
	String activities;
	String level;
	String levelID;
	String sortName;
	String createrStatus;
	/**
	 * A Boolean wrapper, so it is null until setIsCreater is called. Unboxing getIsCreater() into
	 * a boolean before then throws a NullPointerException.
	 */
	Boolean isCreater;
	String certifieid;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getMember() {
		return member;
	}
	public void setMember(String member) {
		this.member = member;
	}
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getActivities() {
		return activities;
	}
	public void setActivities(String activities) {
		this.activities = activities;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	public String getCreaterStatus() {
		return createrStatus;
	}
	public void setCreaterStatus(String createrStatus) {
		this.createrStatus = createrStatus;
	}
	public String getLevelID() {
		return levelID;
	}
	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}
	public Boolean getIsCreater() {
		return isCreater;
	}
	public void setIsCreater(Boolean isCreater) {
		this.isCreater = isCreater;
	}
	public String getCertifieid() {
		return certifieid;
	}
	public void setCertifieid(String certifieid) {
		this.certifieid = certifieid;
	}
	public String getTypeID() {
		return typeID;
	}
	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}
	
	
}
