/*
 * A single-choice item with icons that adds a description for each choice, the server's extra text
 * and display rules. isShown checks every rule against the current answers of the other items,
 * which it reaches through an ItemListener, and hides the item as soon as one rule finds no match.
 */
package com.sellarel.profile.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带图标的单选项（如排卵试纸、白带）。options为各选项的说明（choice_desc），rules为"key=value"
 * 形式的显示条件，extra为服务端附带的信息。
 */
public class IconItem extends TextOptionItem {

	private String[] options;
	private List<String> rules = new ArrayList<String>();
	private String extra;

	public String[] getOptions() {
		return options;
	}

	public List<String> getRules() {
		return rules;
	}

	public String getExtra() {
		return extra;
	}

	/**
	 * 每条规则"key=value"都要求同一问卷中该key的项当前答案为value；没有规则时总是显示。
	 */
	public boolean isShown(ItemListener listener) {
		for (String rule : rules) {
			int at = rule.indexOf('=');
			// Only the first '=' splits a rule, so "a=b=c" needs key "a" with value "b=c". A rule
			// without '=' keeps the whole text as the key and needs that item's value to be null.
			String ruleKey = at < 0 ? rule : rule.substring(0, at);
			String ruleValue = at < 0 ? null : rule.substring(at + 1);
			boolean matched = false;
			// With a null listener no rule can match, so any rule at all hides the item.
			if (listener != null) {
				for (FormItem item : listener.getItems()) {
					if (TextUtils.equals(item.getKey(), ruleKey) && TextUtils.equals(item.getValue(), ruleValue)) {
						matched = true;
						break;
					}
				}
			}
			if (!matched) {
				return false;
			}
		}
		return true;
	}

	@Override
	void read(JSONObject o) throws JSONException {
		super.read(o);
		// options stays null when choice_desc is absent, but becomes an empty array when
		// choice_desc is present and not an array.
		options = o.has("choice_desc") ? strings(o.optJSONArray("choice_desc")) : null;
		extra = o.optString("extra", null);
		JSONArray array = o.optJSONArray("rules");
		for (int i = 0; array != null && i < array.length(); i++) {
			rules.add(array.getString(i));
		}
	}
}
