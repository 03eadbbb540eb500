package com.lorrilix.client.data;

import java.util.ArrayList;

/**
 * One circle type with the circles of that type.
 */
public class CircleTypeListItem {
	private int typeId;
	private String typeName;
	private ArrayList<CircleListItem> circleList;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public ArrayList<CircleListItem> getCircleList() {
		return circleList;
	}

	public void setCircleList(ArrayList<CircleListItem> circleList) {
		this.circleList = circleList;
	}

	/**
	 * Drops every circle of this type whose id is circleId.
	 */
	public void removeCircleListItemById(String circleId) {
		for (int i = circleList.size() - 1; i >= 0; i--) {
			if (circleList.get(i).getCircleId().equals(circleId)) {
				circleList.remove(i);
			}
		}
	}

	/**
	 * Gives every circle of this type whose id is circleId the name circleName.
	 */
	public void remameCircleNameById(String circleId, String circleName) {
		for (int i = 0; i < circleList.size(); i++) {
			if (circleList.get(i).getCircleId().equals(circleId)) {
				circleList.get(i).setCircleName(circleName);
			}
		}
	}
}
