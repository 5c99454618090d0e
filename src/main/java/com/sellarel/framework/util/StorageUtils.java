package com.sellarel.framework.util;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {

	/** Free space below which hasEnoughSpace answers false. */
	private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

	private StorageUtils() {
	}

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** At least 10 MB free on external storage. */
	public static boolean hasEnoughSpace() {
		if (!isSdcardAvailable()) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() >= MIN_FREE_BYTES;
	}
}
