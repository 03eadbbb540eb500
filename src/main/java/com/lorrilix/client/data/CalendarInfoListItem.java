package com.lorrilix.client.data;

import java.util.Date;
import java.util.List;

/**
 * One group of calendar entries for a day (news, events, ...), with the entries in it.
 */
public class CalendarInfoListItem {
	private int count;
	private String name;
	private String url;
	private int type;
	private List<ChildItem> childList;

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ChildItem> getChildList() {
		return childList;
	}

	public void setChildList(List<ChildItem> childList) {
		this.childList = childList;
	}

	/**
	 * One calendar entry. type tells what it is: 0 a news item, 2 a local schedule, 3 a lesson.
	 */
	public static class ChildItem {
		private String id;
		private String childUrl;
		private String content;
		private String event;
		private String isCol;
		private String image;
		private Date time;
		private Date endDate;
		private String address;
		private long _ID;
		private int type;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getChildUrl() {
			return childUrl;
		}

		public void setChildUrl(String childUrl) {
			this.childUrl = childUrl;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getEvent() {
			return event;
		}

		public void setEvent(String event) {
			this.event = event;
		}

		public String getIsCol() {
			return isCol;
		}

		public void setIsCol(String isCol) {
			this.isCol = isCol;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public Date getTime() {
			return time;
		}

		public void setTime(Date time) {
			this.time = time;
		}

		public Date getEndDate() {
			return endDate;
		}

		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public long get_ID() {
			return _ID;
		}

		public void set_ID(long _ID) {
			this._ID = _ID;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
