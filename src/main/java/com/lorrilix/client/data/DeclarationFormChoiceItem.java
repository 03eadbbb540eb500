package com.lorrilix.client.data;

public class DeclarationFormChoiceItem {
	private String text;
	private String value;
	private String selected;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
