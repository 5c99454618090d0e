/*
 * A multi-select tag item. Its comma-joined answer is split into selectedValues when it is read,
 * and again each time commit is called after value changes.
 */
package com.sellarel.profile.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多选标签项：names为显示的文字，values为对应的答案，已选的答案以逗号连接存于value。
 */
public class TagItem extends FormItem {

	private String[] names;
	private String[] values;
	private List<String> selectedValues = new ArrayList<String>();

	public String[] getNames() {
		return names;
	}

	public String[] getValues() {
		return values;
	}

	public List<String> getSelectedValues() {
		return selectedValues;
	}

	/**
	 * 按当前value重新得出已选的答案。
	 */
	public void commit() {
		// The list is replaced, not edited, so a list taken earlier from getSelectedValues is not
		// updated. For example, "a,b" gives [a, b], and a null or empty value gives an empty list.
		selectedValues = TextUtils.isEmpty(value) ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(value.split(",")));
	}

	@Override
	void read(JSONObject o) throws JSONException {
		super.read(o);
		names = strings(o.optJSONArray("choice"));
		// Without choice_key, values is the very same array as names.
		values = o.has("choice_key") ? strings(o.optJSONArray("choice_key")) : names;
		commit();
	}
}
