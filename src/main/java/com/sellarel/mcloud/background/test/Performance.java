package com.sellarel.mcloud.background.test;

import android.util.Log;

/**
 * Connect timings of the last Bluetooth link (ms timestamps); save() logs them and starts over.
 */
public class Performance {
	public static String to;
	public static long tsConnectStart;
	public static long tsConnectSucceed;
	public static long tsConnectedFailed;
	public static long tsQueryFailed;

	public static void save() {
		Log.i("Performance", "to=" + to + ", connect=" + (tsConnectSucceed - tsConnectStart) + "ms, failed after="
				+ (tsConnectedFailed == 0 ? 0 : tsConnectedFailed - tsConnectStart) + "ms");
		tsConnectStart = tsConnectSucceed = tsConnectedFailed = tsQueryFailed = 0;
	}
}
