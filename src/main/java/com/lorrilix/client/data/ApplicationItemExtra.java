package com.lorrilix.client.data;

import android.graphics.Bitmap;

/**
 * An extra light app sent by the server: its code (kept as the English name), name, icon address
 * and page address. Its type is always APPLICATION_TYPE_EXTRA. The icon bitmap is set once it has
 * been loaded.
 */
public class ApplicationItemExtra extends ApplicationItem {
	private String applicationIconUrl;
	private String applicationUrl;
	private Bitmap applicationIconBitmap;

	public ApplicationItemExtra(String code, String name, String pic, String url) {
		super(APPLICATION_TYPE_EXTRA, name, 0);
		setApplicationEnglishName(code);
		this.applicationIconUrl = pic;
		this.applicationUrl = url;
	}

	public String getApplicationIconUrl() {
		return applicationIconUrl;
	}

	public String getApplicationUrl() {
		return applicationUrl;
	}

	public Bitmap getApplicationIconBitmap() {
		return applicationIconBitmap;
	}

	public void setApplicationIconBitmap(Bitmap applicationIconBitmap) {
		this.applicationIconBitmap = applicationIconBitmap;
	}
}
