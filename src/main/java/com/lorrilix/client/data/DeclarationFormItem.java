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

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	public void setItemList(List<DeclarationFormChoiceItem> itemList) {
		this.itemList = itemList;
	}
}
