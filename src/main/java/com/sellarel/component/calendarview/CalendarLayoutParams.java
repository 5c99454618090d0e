package com.sellarel.component.calendarview;

import android.view.ViewGroup;

/**
 * Layout parameters of a day cell; its size is set by the month view that measures it.
 */
public class CalendarLayoutParams extends ViewGroup.MarginLayoutParams {

	public CalendarLayoutParams() {
		super(WRAP_CONTENT, WRAP_CONTENT);
	}
}
