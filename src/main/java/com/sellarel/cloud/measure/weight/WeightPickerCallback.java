/*
 * Writes the string a number picker confirms into the chosen TextView; cancelling changes nothing.
 */
package com.sellarel.cloud.measure.weight;

import android.widget.TextView;

import com.sellarel.component.numberpicker.PickerCallback;

class WeightPickerCallback implements PickerCallback {

	final WeightSupplementFragment fragment;
	final TextView target;

	WeightPickerCallback(WeightSupplementFragment fragment, TextView target) {
		this.fragment = fragment;
		this.target = target;
	}

	@Override
	public void onConfirm(Object result) {
		// Assumes the picker delivers a String, otherwise the cast throws.
		target.setText((String) result);
	}

	@Override
	public void onCancel() {
	}
}
