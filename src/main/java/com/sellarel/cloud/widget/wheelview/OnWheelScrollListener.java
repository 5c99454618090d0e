package com.sellarel.cloud.widget.wheelview;

/**
 * Callbacks of WheelScroller: a drag or fling starts, moves by a distance, ends, and the wheel is
 * then justified onto a whole item.
 */
interface OnWheelScrollListener {

	void onStarted();

	void onScroll(int distance);

	void onFinished();

	void onJustify();
}
