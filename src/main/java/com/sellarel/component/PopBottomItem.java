package com.sellarel.component;

/**
 * One row of a PopBottomDialog: the title shown and the value reported when it is picked.
 */
public class PopBottomItem {
	private String title;
	private int value;

	public String getTitle() {
		return title;
	}

	public PopBottomItem setTitle(String title) {
		this.title = title;
		return this;
	}

	public int getValue() {
		return value;
	}

	public PopBottomItem setValue(int value) {
		this.value = value;
		return this;
	}
}
