package com.sellarel.component.coordinate;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Keeps a vertical offset on a view across layouts: after each layout the view is moved from its
 * laid-out top by the offset.
 */
public class ViewOffsetHelper {
	private final View view;
	private int layoutTop;
	private int offsetTop;

	public ViewOffsetHelper(View view) {
		this.view = view;
	}

	/** Records the laid-out top and applies the offset again. */
	public void onViewLayout() {
		layoutTop = view.getTop();
		update();
	}

	/** Sets the offset; true when it changed. */
	public boolean setTopAndBottomOffset(int offset) {
		if (offsetTop != offset) {
			offsetTop = offset;
			update();
			return true;
		}
		return false;
	}

	private void update() {
		ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
	}
}
