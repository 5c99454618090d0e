/*
 * Converts dp to pixels and back by the display density.
 */
package com.sellarel.framework.util;

import android.content.Context;

public final class DensityUtil {

	private DensityUtil() {
	}

	public static int dpToPx(Context context, float dp) {
		// The added 0.5 rounds: 3dp at density 1.5 is 4.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
