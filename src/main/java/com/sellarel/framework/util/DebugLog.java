/*
 * Sends messages to the Android debug log under one fixed tag, only when the caller passes true.
 */
package com.sellarel.framework.util;

import android.util.Log;

public final class DebugLog {

	private static final String TAG = "DebugLog";

	private DebugLog() {
	}

	/** Logs the message when enabled. */
	public static void log(boolean enabled, String message) {
		if (enabled) {
			Log.d(TAG, message);
		}
	}
}
