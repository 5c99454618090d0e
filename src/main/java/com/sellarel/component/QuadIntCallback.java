/*
 * Receives four ints together, in the order their parameter names give.
 */
package com.sellarel.component;

public interface QuadIntCallback {
	void onValuesChanged(int oldYear, int oldMonth, int oldDayOfMont ,int oldDays);
}
