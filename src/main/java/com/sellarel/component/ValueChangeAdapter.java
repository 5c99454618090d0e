/*
 * Base class with an empty onValueChanged, so a subclass overrides only what it uses.
 */
package com.sellarel.component;

public class ValueChangeAdapter {
	public void onValueChanged(int gender, String value) { }
}
