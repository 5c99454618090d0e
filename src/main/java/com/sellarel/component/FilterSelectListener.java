package com.sellarel.component;

/**
 * Told which filter of a filter tab was chosen.
 */
public interface FilterSelectListener {

	void onFilterSelected(FilterItem item);
}
