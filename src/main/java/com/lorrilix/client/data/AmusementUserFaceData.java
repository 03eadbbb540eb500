package com.lorrilix.client.data;

/**
 * One picture in a user's picture wall.
 */
public class AmusementUserFaceData {
	/** A picture on the server, shown from url. */
	public static final int INTERNET_AVATAR = 0;
	/** A picture picked on the phone; name holds its file path. */
	public static final int LOCAL_AVATAR = 1;
	/** The tile that adds a new picture. */
	public static final int ADD_NEW_AVATAR = 2;

	private String id;
	private String name;
	private String url;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
