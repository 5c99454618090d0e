/*
 * A single-choice item that reads its display labels and the answer keys that line up with them by
 * index.
 */
package com.sellarel.profile.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单选项：labels为显示的文字，keys为与之一一对应的答案（没有choice_key时即为文字本身）。
 */
public class TextOptionItem extends FormItem {

	protected String[] labels;
	protected String[] keys;

	public String[] getLabels() {
		return labels;
	}

	public String[] getKeys() {
		return keys;
	}

	@Override
	void read(JSONObject o) throws JSONException {
		super.read(o);
		labels = strings(o.optJSONArray("choice"));
		// keys shares the labels array when choice_key is absent, and becomes empty when
		// choice_key is present but not an array.
		keys = o.has("choice_key") ? strings(o.optJSONArray("choice_key")) : labels;
	}
}
