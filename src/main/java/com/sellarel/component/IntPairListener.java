/*
 * Receives two int values together, a left one and a right one.
 */
package com.sellarel.component;

public interface IntPairListener {

	public void onPairChanged(int leftValue, int rightValue);

}
