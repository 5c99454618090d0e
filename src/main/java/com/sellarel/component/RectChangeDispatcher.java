/*
 * Keeps a list of OnRectChangeListener objects and passes each rectangle change to them in the
 * order they were registered.
 */
package com.sellarel.component;

import java.util.ArrayList;
import java.util.List;

public class RectChangeDispatcher {

	public volatile List<OnRectChangeListener> mListeners;

	public RectChangeDispatcher() {
		mListeners=new ArrayList<OnRectChangeListener>();
	}

	public synchronized void addListener(OnRectChangeListener listener) {
		mListeners.add(listener);
	}

	public void notifyRectChanged(int l, int t, int r, int b) {

		if (mListeners == null || mListeners.size() == 0) {
			return;
		}

		// Null entries are skipped, and the size is read again on each pass.
		for (int i = 0; i < mListeners.size(); i++) {
			if (mListeners.get(i) != null) {
				mListeners.get(i).onRectChanged(l, t, r, b);
			}
		}
	}
}
