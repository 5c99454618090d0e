package com.sellarel.component;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled section of a JsonPanel, read from an object {"title": ..., "content": ...}.
 */
class JsonRow {
	String title;
	String content;

	/** Reads every object of the array; entries that are not objects are skipped. */
	static List<JsonRow> parse(JSONArray array) {
		List<JsonRow> rows = new ArrayList<JsonRow>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object == null) {
				continue;
			}
			JsonRow row = new JsonRow();
			row.title = object.optString("title");
			row.content = object.optString("content");
			rows.add(row);
		}
		return rows;
	}
}
