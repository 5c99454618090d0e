/*
 * Exposes a TransFormViewPager to accessibility services as a horizontal pager: it reports the
 * page count and current page, offers forward and backward scroll actions where the pager can
 * scroll, and performs them by moving one page.
 */
package com.sellarel.cloud.home;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class TransFormViewPagerAccessibilityDelegate extends
		AccessibilityDelegateCompat {

	final TransFormViewPager pager;

	TransFormViewPagerAccessibilityDelegate(TransFormViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onInitializeAccessibilityEvent(View host,
			AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(host, event);
		event.setClassName(TransFormViewPager.class.getName());
		AccessibilityRecordCompat record = AccessibilityEventCompat
				.asRecord(event);
		record.setScrollable(hasMultiplePages());
		// Scroll events report the item count and use the current item as both the from and to
		// index; without an adapter these stay unset.
		if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
			if (pager.adapter != null) {
				record.setItemCount(pager.adapter.getCount());
				record.setFromIndex(pager.currentItem);
				record.setToIndex(pager.currentItem);
			}
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(View host,
			AccessibilityNodeInfoCompat info) {
		super.onInitializeAccessibilityNodeInfo(host, info);
		info.setClassName(TransFormViewPager.class.getName());
		info.setScrollable(hasMultiplePages());
		if (pager.canScrollHorizontally(1)) {
			info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
		}
		if (pager.canScrollHorizontally(-1)) {
			info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
		}
	}

	@Override
	public boolean performAccessibilityAction(View host, int action,
			Bundle args) {
		// Actions the base delegate handles are not handled again here.
		if (super.performAccessibilityAction(host, action, args)) {
			return true;
		}
		switch (action) {
		// Each case returns false when the pager cannot scroll that way, so the request is refused
		// without moving.
		case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD: {
			if (pager.canScrollHorizontally(1)) {
				pager.setCurrentItem(pager.currentItem + 1);
				return true;
			}
		}
			return false;
		case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD: {
			if (pager.canScrollHorizontally(-1)) {
				pager.setCurrentItem(pager.currentItem - 1);
				return true;
			}
		}
			return false;
		}
		return false;
	}

	private boolean hasMultiplePages() {
		// Example: an adapter with one page, or no adapter at all, makes the pager report as not
		// scrollable.
		return pager.adapter != null && pager.adapter.getCount() > 1;
	}
}
