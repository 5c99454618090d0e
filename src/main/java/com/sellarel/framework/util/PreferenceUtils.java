package com.sellarel.framework.util;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceUtils {

	private PreferenceUtils() {
	}

	/** Stores a string in the default shared preferences. */
	public static void save(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}
}
