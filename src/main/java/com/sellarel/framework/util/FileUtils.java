/*
 * Null-tolerant file helpers: a null path makes both exists and delete return false, and delete
 * removes a folder's contents depth-first before the folder.
 */
package com.sellarel.framework.util;

import java.io.File;

public final class FileUtils {

	private FileUtils() {
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean delete(String path) {
		return path != null && delete(new File(path));
	}

	/**
	 * Children go first because a folder can only be removed once empty; a child that fails is not
	 * reported, only the outcome for this file.
	 */
	private static boolean delete(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}
}
