/*
 * Callback for a reset and for a changed int position.
 */
package com.sellarel.component;

public interface OnItemChangeListener {

	void onReset();

	void onPositionChanged(int position);

}
