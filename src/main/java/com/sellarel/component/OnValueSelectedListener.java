/*
 * Callback that receives the int position of a selected value.
 */
package com.sellarel.component;

public interface OnValueSelectedListener {

	void onValueSelected(int position);

}
