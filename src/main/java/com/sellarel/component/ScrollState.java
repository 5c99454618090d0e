package com.sellarel.component;

/**
 * What a HorizontalListView's scrolling is doing: resting, following a finger, or flinging.
 */
enum ScrollState {
	SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
}
