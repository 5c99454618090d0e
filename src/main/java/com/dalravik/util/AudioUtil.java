/*
 * Static helpers for the audio engine: a sleep that keeps the interrupt, debug and error logging,
 * and posting a message to a Handler.
 */
package com.dalravik.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class AudioUtil {

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Catching clears the interrupt flag, so it is set again for callers that check it.
			Thread.currentThread().interrupt();
		}
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Posts what/arg1/arg2/obj to handler; a null handler drops it.
	 */
	public static void sendMessage(String tag, Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler == null) {
			Log.w(tag, "no handler for " + what);
			return;
		}
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}
}
