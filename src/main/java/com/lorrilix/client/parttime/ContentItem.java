package com.lorrilix.client.parttime;

/**
 * One part-time job of the list (PartTimeData.GetTaskList): its id, picture, "火"/"新" badge,
 * title, number of people who joined, pay and category.
 */
public class ContentItem {
	String ID = "";
	String Image_url = "";
	String Hotornew = "";
	String Title = "";
	String Entry_count = "";
	String Salary = "";
	String Type = "";

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getImage_url() {
		return Image_url;
	}

	public void setImage_url(String image_url) {
		Image_url = image_url;
	}

	public String getHotornew() {
		return Hotornew;
	}

	public void setHotornew(String hotornew) {
		Hotornew = hotornew;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getEntry_count() {
		return Entry_count;
	}

	public void setEntry_count(String entry_count) {
		Entry_count = entry_count;
	}

	public String getSalary() {
		return Salary;
	}

	public void setSalary(String salary) {
		Salary = salary;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}
}
