package com.sellarel.component;

/**
 * Receives the item picked in a PopBottomDialog.
 */
public interface PopItemListener {

	void onResult(PopBottomItem item);
}
