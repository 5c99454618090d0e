/*
 * Receives an index together with its string value.
 */
package com.sellarel.component;

public interface IntStringListener {

	public void onIndexedChanged(int index, String value);

}
