/*
 * Holds a name and tip pair read from JSON. parseList takes the array stored under the given key
 * and turns each element into a Tip by way of parse and parseInto, which copy only keys that are
 * present and non-null.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tip implements Serializable {

	@SerializedName("name")
	public String name;
	@SerializedName("tip")
	public String tip;

	public static void parseInto(Tip servicePkg, JSONObject jsonObject) {
		try {
			if (jsonObject.has("name") && !jsonObject.isNull("name")) {
				servicePkg.name = jsonObject.getString("name");
			}
			if (jsonObject.has("tip") && !jsonObject.isNull("tip")) {
				servicePkg.tip = jsonObject.getString("tip");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static Tip parse(JSONObject jsonObject) {
		Tip servicePkg = new Tip();
		Tip.parseInto(servicePkg, jsonObject);
		return servicePkg;
	}

	/**
	 * A missing key or a non-object element raises JSONException, which is printed; the list then
	 * holds only the tips parsed before it, possibly none.
	 */
	public static List<Tip> parseList(String key, JSONObject jsonObject) {
		List<Tip> packageList = new ArrayList<Tip>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			for (int i = 0; i < jsonArray.length(); i++) {
				packageList.add(parse(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return packageList;
	}
}
