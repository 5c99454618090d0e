/*
 * Converts drags, flings and timed scrolls into pixel distances for the listener. A drag reports
 * finger movement straight away; flings and timed scrolls step an android Scroller through
 * main-looper Handler messages. When the scroll message's animation ends, justify asks the
 * listener to align and the justify message takes over; when that one ends, finishScrolling
 * reports the end. isScrollingPerformed makes onStarted and onFinished fire once per run.
 */
package com.sellarel.cloud.widget.wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * Turns touch drags and flings into vertical scroll distances for an OnWheelScrollListener, and
 * after the movement stops asks it to justify the wheel onto an item.
 */
class WheelScroller {
	static final int MIN_DELTA_FOR_SCROLLING = 1;
	private static final int SCROLLING_DURATION = 400;
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private final OnWheelScrollListener listener;
	private final GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private float lastTouchedY;
	private boolean isScrollingPerformed;

	private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Last minus current gives a fling the same sign as a drag: the Scroller runs on the
			// negated velocity, so a downward fling moving currY from 0 to -50 reports +50.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				WheelScroller.this.listener.onScroll(delta);
			}
			// The scroller may stop just short of its end; it is then finished at once.
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	WheelScroller(Context context, OnWheelScrollListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Y has no practical bound; only stopScrolling ends the fling early.
				scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				setNextMessage(MESSAGE_SCROLL);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	/** Scrolls the wheel by distance pixels over time milliseconds (the default when 0). */
	void scroll(int distance, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		// Deltas are reported negated: scroll(20) sends onScroll values summing to -20, so
		// scrolling by the current offset brings it back to zero.
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}

	void stopScrolling() {
		scroller.forceFinished(true);
	}

	boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			// A new touch stops a running fling or justify and drops its pending steps.
			scroller.forceFinished(true);
			clearMessages();
			break;
		case MotionEvent.ACTION_MOVE:
			int distanceY = (int) (event.getY() - lastTouchedY);
			if (distanceY != 0) {
				startScrolling();
				listener.onScroll(distanceY);
				lastTouchedY = event.getY();
			}
			break;
		}
		// A fling does its own justify when its scroll animation ends, so release justifies only
		// when the detector did not consume the event.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private void setNextMessage(int message) {
		// Both kinds are cleared so only one animation chain steps the Scroller.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	private void justify() {
		listener.onJustify();
		setNextMessage(MESSAGE_JUSTIFY);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			listener.onStarted();
		}
	}

	void finishScrolling() {
		if (isScrollingPerformed) {
			listener.onFinished();
			isScrollingPerformed = false;
		}
	}
}
