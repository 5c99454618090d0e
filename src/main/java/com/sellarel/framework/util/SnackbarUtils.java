/*
 * Shows a short Snackbar anchored on the given view, with no action button.
 */
package com.sellarel.framework.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public final class SnackbarUtils {

	private SnackbarUtils() {
	}

	public static void show(View view, CharSequence text) {
		Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
	}
}
