/*
 * Callback for scroll progress: page, pixel offset and fractional offset.
 */
package com.sellarel.component;

public interface OnScrollListener {

	void onScrolled(int animPage, int pixelOffset, float offset);

}
