package com.lorrilix.client.data;

import java.util.List;

public class DeclarationFormItem {
	private String id;
	private String type;
	private String title;
	private String hint;
	private String content;
	private int required;
	private List<DeclarationFormChoiceItem> itemList;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public int getRequired() {
		return required;
	}
	public void setRequired(int required) {
		this.required = required;
	}

	public List<DeclarationFormChoiceItem> getItemList() {
		return itemList;
	}
	public void setItemList(List<DeclarationFormChoiceItem> itemList) {
		this.itemList = itemList;
	}
}
