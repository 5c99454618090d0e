/*
 * Turns a JSON array string into a list of check items. parseList builds the array and hands each
 * element to parse, which copies each of the seven keys only when it is present and not JSON null,
 * so absent keys leave the field null. An exception inside parse is printed and the partly filled
 * item is still returned.
 */
package com.sellarel.service.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed from a JSON object with the keys type, typename, subtype, subname,
 * unit, value and suggest.
 */
class CheckItem {
	private String type;
	String typeName;
	private String subtype;
	String subName;
	String unit;

	String value;

	String suggest;

	private CheckItem() {
	}

	private static CheckItem parse(JSONObject jsonObject) {
		CheckItem checkItem = new CheckItem();
		
		try {
			if (jsonObject.has("type")&&!jsonObject.isNull("type"))
				checkItem.type = jsonObject.getString("type");

			if (jsonObject.has("typename")&&!jsonObject.isNull("typename"))
				checkItem.typeName = jsonObject.getString("typename");

			if (jsonObject.has("subtype")&&!jsonObject.isNull("subtype"))
				checkItem.subtype = jsonObject.getString("subtype");

			if (jsonObject.has("subname")&&!jsonObject.isNull("subname"))
				checkItem.subName = jsonObject.getString("subname");

			if (jsonObject.has("unit")&&!jsonObject.isNull("unit"))
				checkItem.unit = jsonObject.getString("unit");

			if (jsonObject.has("value")&&!jsonObject.isNull("value"))
				checkItem.value = jsonObject.getString("value");

			if (jsonObject.has("suggest")&&!jsonObject.isNull("suggest"))
				checkItem.suggest = jsonObject.getString("suggest");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkItem;
	}

	/**
	 * Malformed JSON or a non-object element ends the loop; the error is printed and the items
	 * added before it are returned, so bad input gives an empty list rather than null.
	 */
	static List<CheckItem> parseList(String json) {
		List<CheckItem> checkItemList = new ArrayList<CheckItem>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				if (parse(jsonArray.getJSONObject(i)) != null)
					checkItemList.add(parse(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkItemList;
	}
}
