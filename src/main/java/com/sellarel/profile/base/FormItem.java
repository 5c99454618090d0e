/*
 * Turns the server's profile questionnaire into typed items. fromResponse takes the "root" array
 * from a response, and fromJsonArray picks a subclass for each entry by its showtype, then lets
 * that subclass read its own fields through read. A missing response, JSON or array gives an empty
 * list. Any JSONException while reading also gives an empty list, never a partial one. strings is
 * the shared helper that subclasses use to read their choice arrays.
 */
package com.sellarel.profile.base;

import com.sellarel.framework.network.JsonResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案问卷中的一项：key为提交时的字段名，value为当前答案。服务端问卷为"root"数组，每项带有
 * key、title、value、showtype（0x1001文本，0x1002数字，0x1003日期，0x1004单选，0x1005带图标的单选，
 * 0x1006多选标签，其余只作展示）以及选项choice、choice_key、choice_desc。
 */
public class FormItem implements Serializable {

	protected String key;
	protected String title;
	protected String value;

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public static List<FormItem> fromResponse(JsonResponse response) {
		JSONObject json = response == null ? null : response.getJson();
		JSONArray array = json == null ? null : json.optJSONArray("root");
		if (array == null) {
			return new ArrayList<FormItem>();
		}
		try {
			return fromJsonArray(array);
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<FormItem>();
		}
	}

	public static List<FormItem> fromJsonArray(JSONArray array) throws JSONException {
		List<FormItem> items = new ArrayList<FormItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			FormItem item;
			// optInt gives 0 when showtype is missing or not a number, so such an entry falls to
			// the default and becomes a display-only ProfileInfoItem.
			switch (o.optInt("showtype")) {
			case 0x1001:
			// Text and number entries share one class, so showtype 0x1002 builds a
			// ProfileInputItem just as 0x1001 does.
			case 0x1002:
				item = new ProfileInputItem();
				break;
			case 0x1003:
				item = new DateItem();
				break;
			case 0x1004:
				item = new TextOptionItem();
				break;
			case 0x1005:
				item = new IconItem();
				break;
			case 0x1006:
				item = new TagItem();
				break;
			default:
				item = new ProfileInfoItem();
				break;
			}
			item.read(o);
			items.add(item);
		}
		return items;
	}

	/**
	 * 从问卷的一项读取字段，子类读取各自的选项。
	 */
	void read(JSONObject o) throws JSONException {
		// getString throws when "key" is absent, and that makes fromResponse drop the whole list.
		key = o.getString("key");
		title = o.optString("title", null);
		// The isNull test keeps a JSON null as a Java null instead of turning it into text.
		value = o.isNull("value") ? null : o.optString("value", null);
	}

	/**
	 * Copies a JSON array into strings and keeps null entries as null; a null array gives an empty
	 * array, never null.
	 */
	static String[] strings(JSONArray array) {
		if (array == null) {
			return new String[0];
		}
		String[] out = new String[array.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = array.isNull(i) ? null : array.optString(i);
		}
		return out;
	}
}
