package com.sellarel.component;

/**
 * One choice of a FilterTab: its title and the value it filters by (null for "all").
 */
public class FilterItem {
	public String title;
	public Integer value;
	public boolean selected;

	public FilterItem setTitle(String title) {
		this.title = title;
		return this;
	}

	public FilterItem setType(Integer value) {
		this.value = value;
		return this;
	}

	public FilterItem setSelected(boolean selected) {
		this.selected = selected;
		return this;
	}
}
