package com.sellarel.mcloud.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards an action against repeated taps: the action named by key runs at once, and a second
 * request under the same key within INTERVAL milliseconds is dropped.
 */
public class ActionConfirmDialog {

	static final long INTERVAL = 1000;

	private static final Map<String, Long> lastRun = new HashMap<String, Long>();

	public static void show(String key, OnFinishedListener listener) {
		long now = SystemClock.elapsedRealtime();
		synchronized (lastRun) {
			Long last = lastRun.get(key);
			if (last != null && now - last < INTERVAL) {
				return;
			}
			lastRun.put(key, now);
		}
		listener.onFinished();
	}
}
