package com.sellarel.cloud.widget.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the item views that scroll out of the visible range so that the adapter can reuse them.
 * Views of real items and empty padding views are kept apart.
 */
class WheelRecycler {
	private List<View> items;
	private List<View> emptyItems;
	private final WheelView wheel;

	WheelRecycler(WheelView wheel) {
		this.wheel = wheel;
	}

	/**
	 * Removes from layout every view outside range and caches it. Returns the index of the first
	 * item still in the layout.
	 */
	int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
		int index = firstItem;
		for (int i = 0; i < layout.getChildCount();) {
			if (range == null || !range.contains(index)) {
				recycleView(layout.getChildAt(i), index);
				layout.removeViewAt(i);
				if (i == 0) {
					firstItem++;
				}
			} else {
				i++;
			}
			index++;
		}
		return firstItem;
	}

	View getItem() {
		return getCachedView(items);
	}

	View getEmptyItem() {
		return getCachedView(emptyItems);
	}

	void clearAll() {
		if (items != null) {
			items.clear();
		}
		if (emptyItems != null) {
			emptyItems.clear();
		}
	}

	private void recycleView(View view, int index) {
		int count = wheel.getViewAdapter() == null ? 0 : wheel.getViewAdapter().getItemsCount();
		if ((index < 0 || index >= count) && !wheel.isCyclic) {
			emptyItems = addView(view, emptyItems);
		} else {
			items = addView(view, items);
		}
	}

	private static List<View> addView(View view, List<View> cache) {
		if (cache == null) {
			cache = new LinkedList<View>();
		}
		cache.add(view);
		return cache;
	}

	private static View getCachedView(List<View> cache) {
		if (cache != null && cache.size() > 0) {
			return cache.remove(0);
		}
		return null;
	}
}
