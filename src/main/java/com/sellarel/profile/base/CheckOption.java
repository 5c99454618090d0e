/*
 * A check box standing for one answer in a CheckBoxGroup. It carries that answer's key and value
 * strings and can show an icon above its text.
 */
package com.sellarel.profile.base;

import android.widget.CheckBox;

/**
 * 选项组中的一个选项：显示文字，带有答案key与value，可加一个图标。
 */
public class CheckOption extends CheckBox {

	private String key;
	private String value;

	public CheckOption(CheckBoxGroup group) {
		// Only the group's context is taken here; the option is not added to the group.
		super(group.getContext());
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIcon(int resId) {
		// The resource becomes the top drawable at its own size, and 0 on the other sides means no
		// drawable there.
		setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}
}
