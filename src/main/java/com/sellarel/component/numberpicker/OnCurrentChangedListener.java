package com.sellarel.component.numberpicker;

/**
 * Told when the user moves a NumberPicker's current value.
 */
public interface OnCurrentChangedListener {

	void onCurrentChanged(NumberPicker picker, int oldVal, int newVal);
}
