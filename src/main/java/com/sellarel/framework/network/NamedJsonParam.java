/*
 * Handler that puts its argument under a fixed key in the request JSON, skipping null arguments;
 * the same key doubles as the query name.
 */
package com.sellarel.framework.network;

import org.json.JSONException;
import org.json.JSONObject;

final class NamedJsonParam<T> extends JsonParam<T> {
	private final String key;

	NamedJsonParam(String key) {
		this.key = key;
	}

	@Override
	void write(JSONObject json, T value) {
		if (value!=null){
			try {
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    String getName() {
        return key;
    }
}
