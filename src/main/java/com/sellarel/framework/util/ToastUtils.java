package com.sellarel.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from any thread's caller context; the application context is used so that a
 * finishing activity does not leak.
 */
public final class ToastUtils {

	private ToastUtils() {
	}

	public static void show(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId) {
		if (context == null) {
			return;
		}
		show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence text, int duration) {
		if (context == null || text == null) {
			return;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Toast.makeText(app, text, duration).show();
	}
}
