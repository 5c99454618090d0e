/*
 * Reads one rule entry from JSON when it is constructed, and turns the raw conds array into
 * grouped [key, condition] pairs only when parse is called. parse(Map) does the same and then
 * fills in placeholders. cloneSelf gives a fresh entry whose condition is null again, so it can be
 * parsed with other values.
 */
package com.sellarel.mcloud.data.bean.java;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 状态规则的一项：若干条件组（conds，组与组之间为“或”，组内各项为“与”）对应一个状态state
 * 与状态图片。条件项形如 {"value1":"&gt;=90,&lt;=119"}，parse()后存入condition，
 * 每项为[键, 条件]。
 */
public class RuleItem {

	/** 解析后的条件组，parse()之前为null */
	public ArrayList<ArrayList<String[]>> condition;

	private final JSONArray conds;
	private final Integer state;
	private final String imageUrl;
	private final String imageUrlX;

	public RuleItem(JSONObject json) {
		conds = json.optJSONArray("conds");
		// state stays null when the key is missing or JSON null, so callers can tell "no state"
		// apart from 0.
		state = json.has("state") && !json.isNull("state") ? Integer.valueOf(json.optInt("state")) : null;
		imageUrl = json.isNull("imageUrl") ? null : json.optString("imageUrl", null);
		imageUrlX = json.isNull("imageUrlX") ? null : json.optString("imageUrlX", null);
	}

	/**
	 * The copy shares the same conds array reference and leaves condition null.
	 */
	private RuleItem(RuleItem from) {
		conds = from.conds;
		state = from.state;
		imageUrl = from.imageUrl;
		imageUrlX = from.imageUrlX;
	}

	/** 未解析条件的副本 */
	public RuleItem cloneSelf() {
		return new RuleItem(this);
	}

	/**
	 * 把conds解析为condition。组可以是对象（键→条件）或空数组（无条件）。
	 */
	public void parse() {
		condition = new ArrayList<ArrayList<String[]>>();
		if (conds == null) {
			return;
		}
		for (int i = 0; i < conds.length(); i++) {
			ArrayList<String[]> group = new ArrayList<String[]>();
			JSONObject object = conds.optJSONObject(i);
			if (object != null) {
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					group.add(new String[] { key, String.valueOf(object.opt(key)) });
				}
			} else if (conds.optJSONArray(i) == null) {
				continue;
			}
			condition.add(group);
		}
	}

	/**
	 * 解析条件，并把条件里的“{键}”换成stateMap中该键的值。
	 */
	public void parse(Map<String, String> stateMap) {
		parse();
		for (ArrayList<String[]> group : condition) {
			for (String[] item : group) {
				for (Map.Entry<String, String> e : stateMap.entrySet()) {
					// Example: with max mapped to "120", the condition "<={max}" becomes "<=120";
					// a null value leaves its placeholder in place.
					if (e.getValue() != null) {
						item[1] = item[1].replace("{" + e.getKey() + "}", e.getValue());
					}
				}
			}
		}
	}

	public Integer getState() {
		return state;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageUrlX() {
		return imageUrlX;
	}
}
