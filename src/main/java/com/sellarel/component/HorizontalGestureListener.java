/*
 * Forwards GestureDetector callbacks to a HorizontalListView and reads and writes that view's
 * fields directly. Down and fling events are delegated to the view. A scroll marks the
 * touch-scroll state, adds the horizontal distance and requests a layout. Taps and long presses
 * map the touch point to a visible child, then add firstVisibleIndex to get the adapter position.
 * Both skip the item listeners while touchBlocked is set.
 */
package com.sellarel.component;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView listView;

	HorizontalGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

	public boolean onDown(MotionEvent event) {
		return this.listView.handleDown(event);
	}

	public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
		return this.listView.handleFling(downEvent, moveEvent, velocityX, velocityY);
	}

	public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
		// Stops the parent from intercepting, so an enclosing scroller cannot take over the
		// horizontal drag.
		this.listView.requestParentDisallowIntercept(true);
		this.listView.setScrollState(ScrollState.SCROLL_STATE_TOUCH_SCROLL);
		this.listView.resetTouchState();
		HorizontalListView scrolledView = this.listView;
		// The cast truncates while the next line rounds. For example, 3.7 adds 3 to pendingScrollX
		// but passes 4 to handleScrollDelta.
		scrolledView.pendingScrollX += (int) distanceX;
		this.listView.handleScrollDelta(Math.round(distanceX));
		this.listView.requestLayout();
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent event) {
		this.listView.resetTouchState();
		AdapterView.OnItemClickListener itemClickListener = this.listView.getOnItemClickListener();
		// A negative result means no visible child lies under the point.
		int position = this.listView.getChildIndex((int) event.getX(), (int) event.getY());
		if (position >= 0 && !this.listView.touchBlocked) {
			View child = this.listView.getChildAt(position);
			// For example, firstVisibleIndex 10 and child 2 give adapter position 12.
			int adapterPosition = this.listView.firstVisibleIndex + position;
			if (itemClickListener != null) {
				itemClickListener.onItemClick(this.listView, child, adapterPosition, this.listView.adapter.getItemId(adapterPosition));
				return true;
			}
		}

		// Reached when no item was hit or there is no item listener, so clickListener handles taps
		// on empty space.
		if (this.listView.clickListener != null && !this.listView.touchBlocked) {
			this.listView.clickListener.onClick(this.listView);
		}

		return false;
	}

	public void onLongPress(MotionEvent event) {
		this.listView.resetTouchState();
		int position = this.listView.getChildIndex((int) event.getX(), (int) event.getY());
		if (position >= 0 && !this.listView.touchBlocked) {
			View child = this.listView.getChildAt(position);
			AdapterView.OnItemLongClickListener itemLongClickListener = this.listView.getOnItemLongClickListener();
			if (itemLongClickListener != null) {
				int adapterPosition = this.listView.firstVisibleIndex + position;
				boolean handled = itemLongClickListener.onItemLongClick(this.listView, child, adapterPosition, this.listView.adapter.getItemId(adapterPosition));
				if (handled) {
					// 0 is HapticFeedbackConstants.LONG_PRESS. It is played only when the listener
					// reports the long click as handled.
					this.listView.performHapticFeedback(0);
				}
			}
		}
	}
}
