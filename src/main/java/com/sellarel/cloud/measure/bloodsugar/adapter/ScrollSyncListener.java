/*
 * Keeps one horizontal scroll view in step with another by replaying each reported rectangle
 * change as a smooth scroll on the wrapped view.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import com.sellarel.component.CustomHorizalScrollView;
import com.sellarel.component.OnRectChangeListener;

class ScrollSyncListener implements OnRectChangeListener {

	CustomHorizalScrollView scrollView;
	final BloodSugarHistoryAdapter adapter;

	public ScrollSyncListener(BloodSugarHistoryAdapter adapter, CustomHorizalScrollView scrollView) {
		super();
		this.adapter = adapter;
		this.scrollView = scrollView;
	}

	@Override
	public void onRectChanged(final int x, final int y, int oldX, int oldY) {

		// Posting queues the scroll on the view's thread instead of running it inside the change
		// callback.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.smoothScrollTo(x, y);
			}
		});
	}

}
