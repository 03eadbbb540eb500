package com.lorrilix.client3_0.data;

public class JobSkillItem {
	private String id;
	private String title;
	private String pic;
	private String publisher;
	private String source;
	private String sourcepic;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourcepic() {
		return sourcepic;
	}

	public void setSourcepic(String sourcepic) {
		this.sourcepic = sourcepic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
