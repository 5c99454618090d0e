package com.sellarel.component;

/**
 * Told which item of a list was tapped.
 */
public interface OnItemClickListener {

	void onItemClick(Object item);
}
