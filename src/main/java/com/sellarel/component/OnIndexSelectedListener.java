/*
 * Callback that receives an int index reported as selected.
 */
package com.sellarel.component;

public interface OnIndexSelectedListener {

	void onIndexSelected(int index);

}
