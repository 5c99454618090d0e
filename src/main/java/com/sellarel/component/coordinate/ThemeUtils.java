package com.sellarel.component.coordinate;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Checks that a context's theme is an AppCompat theme, which the collapsing layouts need.
 */
public class ThemeUtils {
	private static final int[] APPCOMPAT_CHECK_ATTRS = { android.support.v7.appcompat.R.attr.colorPrimary };

	public static void checkTheme(Context context) {
		TypedArray a = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS);
		boolean failed = !a.hasValue(0);
		a.recycle();
		if (failed) {
			throw new IllegalArgumentException("You need to use a Theme.AppCompat theme (or descendant) with the design library.");
		}
	}
}
