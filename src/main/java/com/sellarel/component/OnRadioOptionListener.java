/*
 * Callback that receives the RadioOption reported as selected.
 */
package com.sellarel.component;

public interface OnRadioOptionListener {

	void onOptionSelected(RadioOption option);

}
