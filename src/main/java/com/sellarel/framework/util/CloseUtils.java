/*
 * Closes a possibly null stream or other Closeable, dropping any IOException the close throws.
 */
package com.sellarel.framework.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

	private CloseUtils() {
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
