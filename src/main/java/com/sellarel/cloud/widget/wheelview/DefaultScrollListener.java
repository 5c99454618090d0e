package com.sellarel.cloud.widget.wheelview;

/**
 * Moves the wheel as its scroller reports distances and snaps it onto the nearest item at the end.
 */
class DefaultScrollListener implements OnWheelScrollListener {
	final WheelView wheel;

	DefaultScrollListener(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public void onStarted() {
		wheel.isScrolling = true;
		wheel.onScrollingStarted();
	}

	@Override
	public void onScroll(int distance) {
		wheel.doScroll(distance);
		int height = wheel.getHeight();
		// Past the view edge the scroll is stopped and justified.
		if (wheel.scrollingOffset > height) {
			wheel.scrollingOffset = height;
			wheel.scroller.stopScrolling();
		} else if (wheel.scrollingOffset < -height) {
			wheel.scrollingOffset = -height;
			wheel.scroller.stopScrolling();
		}
	}

	@Override
	public void onFinished() {
		if (wheel.isScrolling) {
			wheel.onScrollingFinished();
			wheel.isScrolling = false;
		}
		wheel.scrollingOffset = 0;
		wheel.invalidate();
	}

	@Override
	public void onJustify() {
		if (Math.abs(wheel.scrollingOffset) > WheelScroller.MIN_DELTA_FOR_SCROLLING) {
			wheel.scroller.scroll(wheel.scrollingOffset, 0);
		}
	}
}
