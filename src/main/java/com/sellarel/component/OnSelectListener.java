package com.sellarel.component;

/**
 * Told which item was selected.
 */
public interface OnSelectListener {

	void onSelect(Object item);
}
