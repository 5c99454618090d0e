/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.sellarel.component.util;

import android.content.Context;

public class DisplayUtils {

	public static float dpToPx(Context context, float dp) {
		if (context == null) {
			// A null context yields -1 rather than a size.
			return -1;
		}
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

}
