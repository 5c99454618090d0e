package com.sellarel.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {

	private JsonHelper() {
	}

	/** The value under key in a JSON object text, or the fallback when absent or unreadable. */
	public static String getString(String json, String key, String fallback) {
		if (json == null || json.length() == 0) {
			return fallback;
		}
		try {
			JSONObject object = new JSONObject(json);
			return object.has(key) && !object.isNull(key) ? object.getString(key) : fallback;
		} catch (JSONException e) {
			return fallback;
		}
	}
}
