/*
 * Receives the dialog's chosen value on confirm, or notice of cancel.
 */
package com.sellarel.component.numberpicker;

public interface PickerCallback {
	void onConfirm(Object value);

	void onCancel();
}
