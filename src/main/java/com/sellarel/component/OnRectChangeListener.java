/*
 * Callback that receives new left, top, right and bottom edges.
 */
package com.sellarel.component;

public interface OnRectChangeListener {

	void onRectChanged(int left, int top, int right, int bottom);

}
