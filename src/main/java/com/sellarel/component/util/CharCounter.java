/*
 * Measures and trims strings by their GB2312 byte length, in which Chinese characters take two
 * bytes and ASCII characters take one.
 */
package com.sellarel.component.util;

import java.io.UnsupportedEncodingException;

public class CharCounter {
	/**
	 * 按字节长度计算字符串长度
	 * 
	 * @param text
	 *            待计算的字符串
	 * @return 字符串字节长度
	 */
	public static int getByteLength(String text) {
		String byteChars = text;
		try {
			// Decoding the bytes as ISO-8859-1 maps each byte to one char, so the length equals
			// the byte count. For example, "a中" gives 3. If the encoding is unsupported, the char
			// length is returned instead.
			byteChars = new String(byteChars.getBytes("gb2312"), "iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteChars.length();
	}

	public static String truncateByBytes(String input, int maxByteNum) {
		String truncated = null;
		if (input == null) {
			return "";
		}
		try {
			// Starts from at most maxByteNum chars, then drops one char at a time until the bytes
			// fit. For example, "中文ab" with a limit of 4 gives 6, then "中文a" 5, then "中文" 4.
			truncated = input.substring(0, input.length() < maxByteNum ? input
					.length() : maxByteNum);
			int byteLength = getByteLength(truncated);
			int endIndex = maxByteNum;
			while (byteLength > maxByteNum) {
				endIndex--;
				truncated = input.substring(0, endIndex > input.length() ? input
						.length() : endIndex);
				byteLength = getByteLength(truncated);
			}
		} catch (Exception e) {
			return "";
		}
		return truncated;
	}
}
