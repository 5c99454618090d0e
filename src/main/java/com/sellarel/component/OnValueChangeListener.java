package com.sellarel.component;

/**
 * Told when the user moves a NumberPickerView to another value.
 */
public interface OnValueChangeListener {

	void onValueChanged(NumberPickerView picker, int oldVal, int newVal);
}
