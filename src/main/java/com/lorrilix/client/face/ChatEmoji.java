package com.lorrilix.client.face;

/**
 * 一个表情：图片资源和它在文字里的代码（如"[微笑]"）
 * 
 * The delete key of the emoji panel has the id R.drawable.face_del_icon and an empty code; the
 * blank cells that fill up a page have id 0 and an empty code.
 */
public class ChatEmoji {

	/** 表情图片的资源ID */
	private int id;
	/** 表情代码 */
	private String character;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}
}
