/*
 * Contract through which rows save a clock and get confirmation text.
 */
package com.sellarel.cloud.clock.controller;

import com.sellarel.cloud.clock.bean.Clock;

public interface ClockUpdater {
	public void addOrUpdateClock(Clock clock, TextCallback callback);
}
