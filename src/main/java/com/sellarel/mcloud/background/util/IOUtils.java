/*
 * Formats byte arrays as upper-case hex pairs separated by spaces.
 */
package com.sellarel.mcloud.background.util;

public class IOUtils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * "AA 01 ..." style; null gives "".
	 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 3);
		for (byte b : bytes) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			// Shift and mask pick the high and low nibble, so -1 prints as "FF".
			sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return sb.toString();
	}
}
