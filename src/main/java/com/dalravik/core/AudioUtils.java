/*
 * Static helpers for the audio engine: hex text of device id bytes, debug logging switched by the
 * "调试" setting, and message posting passed on to AudioUtil.
 */
package com.dalravik.core;

import android.os.Handler;
import android.util.Log;

import com.dalravik.util.AudioUtil;

public class AudioUtils {

	/**
	 * Device id bytes as upper-case hex.
	 */
	public static String formatId(byte[] data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (byte b : data) {
				// For example, bytes {0x0A, -1} give "0AFF"; a null array gives "".
				sb.append(String.format("%02X", b & 0xFF));
			}
		}
		return sb.toString();
	}

	/**
	 * Logs only while "调试" is set.
	 */
	public static void log(String tag, String msg) {
		// Only "true", in any case, turns logging on.
		if (Boolean.parseBoolean(AudioConfig.get("调试", "false"))) {
			Log.d(tag, msg);
		}
	}

	public static void sendMessage(String tag, Handler handler, int what, int arg1, int arg2, Object obj) {
		AudioUtil.sendMessage(tag, handler, what, arg1, arg2, obj);
	}
}
