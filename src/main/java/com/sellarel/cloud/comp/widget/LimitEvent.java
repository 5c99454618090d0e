package com.sellarel.cloud.comp.widget;

/**
 * Passed to onLimitReached. DateSwitchView raises only REACH_MINIMUM and REACH_MAXIMUM.
 */
public enum LimitEvent {
	REACH_INIT, REACH_MINIMUM, REACH_MAXIMUM
}
