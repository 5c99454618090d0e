package com.sellarel.framework.util;

import android.os.SystemClock;

public final class ClickUtils {

	private static final long MIN_INTERVAL = 500L;
	private static long lastClickTime;

	private ClickUtils() {
	}

	/** True when the previous click came less than half a second ago. */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = now - lastClickTime < MIN_INTERVAL;
		lastClickTime = now;
		return fast;
	}
}
