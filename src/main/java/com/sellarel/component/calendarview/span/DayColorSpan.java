/*
 * Adds nothing to ForegroundColorSpan but its own type name.
 */
package com.sellarel.component.calendarview.span;

import android.text.style.ForegroundColorSpan;

/**
 * Colours a day's number.
 */
public class DayColorSpan extends ForegroundColorSpan {

	public DayColorSpan(int color) {
		super(color);
	}
}
