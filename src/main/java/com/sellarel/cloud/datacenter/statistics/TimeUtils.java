/*
 * Converts days to seconds.
 */
package com.sellarel.cloud.datacenter.statistics;

public class TimeUtils {

	public static long daysToSeconds(int days) {
		// 1 day gives (86,400,000 - 1,000) / 1,000 = 86,399.
		return (24 * 3600 * 1000L * days - 1000) / 1000;
	}
}
