package com.sellarel.framework.network;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler of a @Raw argument: a JSON object (a JSONObject or its text) whose keys go into the
 * request as they are. A null argument writes nothing; text that is no JSON object throws.
 */
final class RawParam<T> extends JsonParam<T> {

	@Override
	void write(JSONObject json, T value) {
		if (value == null) {
			return;
		}
		try {
			JSONObject raw = value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
			Iterator<String> keys = raw.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				json.put(key, raw.get(key));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException("@Raw argument is no JSON object: " + value, e);
		}
	}
}
