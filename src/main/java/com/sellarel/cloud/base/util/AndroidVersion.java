/*
 * Reports whether the running platform is at API level Honeycomb or newer.
 */
package com.sellarel.cloud.base.util;

import android.os.Build;

public class AndroidVersion {

	public static boolean isHoneycombOrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
