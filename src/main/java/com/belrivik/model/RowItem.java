package com.belrivik.model;

/**
 * Uma linha do menu lateral: o titulo e o icone.
 */
public class RowItem {

	/**
	 * Title and icon are set only in the constructor; there are no setters.
	 */
	private String title;

	private int icon;

	public RowItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return this.title;
	}

	public int getIcon() {
		return this.icon;
	}
}
