package com.sellarel.mcloud.util;

/**
 * File name helpers.
 */
public class NameUtils {

	/** The extension of a file name or path without the dot ("jpg"); "" when it has none. */
	public static String getExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		int dot = fileName.lastIndexOf('.');
		if (dot <= slash || dot == fileName.length() - 1) {
			return "";
		}
		return fileName.substring(dot + 1);
	}
}
