/*
 * Receives each new time from DateSwitchView.shiftBy, and limit events when a move is blocked.
 */
package com.sellarel.cloud.comp.widget;

public interface ValueChangeListener {
	void onValueChanged(long timeInMillis);

	void onLimitReached(LimitEvent event);
}
