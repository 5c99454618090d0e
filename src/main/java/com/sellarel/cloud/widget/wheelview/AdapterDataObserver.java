package com.sellarel.cloud.widget.wheelview;

import android.database.DataSetObserver;

/**
 * Rebuilds the wheel's items when its adapter's data change (keeping cached views) or become
 * invalid (dropping them).
 */
class AdapterDataObserver extends DataSetObserver {
	final WheelView wheel;

	AdapterDataObserver(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public void onChanged() {
		wheel.rebuildItems(false);
	}

	@Override
	public void onInvalidated() {
		wheel.rebuildItems(true);
	}
}
