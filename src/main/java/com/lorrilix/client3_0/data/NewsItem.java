package com.lorrilix.client3_0.data;

public class NewsItem {
	private String id;
	private String title;
	private String time;
	private String sub_id;
	private String sub_name;
	private String url;
	private String pic;
	private String publishdate = "";
	private String create_self;
	private String create_userid;
	private String create_username;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSub_id(String sub_id) {
		this.sub_id = sub_id;
	}

	public String getSub_name() {
		return sub_name;
	}

	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public void setPublishdate(String publishdate) {
		this.publishdate = publishdate;
	}

	public void setCreate_self(String create_self) {
		this.create_self = create_self;
	}

	public void setCreate_userid(String create_userid) {
		this.create_userid = create_userid;
	}

	public void setCreate_username(String create_username) {
		this.create_username = create_username;
	}
}
