/*
 * Callback pair signalling a start and a matching stop.
 */
package com.sellarel.component;

public interface OnStartStopListener {

	void onStart();

	void onStop();

}
