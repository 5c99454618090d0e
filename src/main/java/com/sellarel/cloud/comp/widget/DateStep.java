/*
 * Granularity of a DateSwitchView move, stored with the integer that the view's XML attribute
 * supplies.
 */
package com.sellarel.cloud.comp.widget;

import java.util.Locale;

public enum DateStep {
	YEAR(5), MONTH(4), DAY(3), HOUR(2), MINUTE(1), SECOND(0);

	public int value;

	private DateStep(int value) {
		this.value = value;
	}

	protected static DateStep fromValue(int value) {
		if (value == YEAR.value) {
			return YEAR;
		} else if (value == MONTH.value) {
			return MONTH;
		} else if (value == DAY.value) {
			return DAY;
		} else if (value == HOUR.value) {
			return HOUR;
		} else if (value == MINUTE.value) {
			return MINUTE;
		} else if (value == SECOND.value) {
			return SECOND;
		} else {
			// Any value outside 0 to 5, say 7, throws here; so does an out-of-range attribute.
			throw new IllegalArgumentException(String.format(Locale.CHINA, "%d is not in Step's definition .", value));
		}
	}
}
