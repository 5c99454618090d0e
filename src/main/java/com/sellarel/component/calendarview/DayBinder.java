package com.sellarel.component.calendarview;

/**
 * Told when the user long-presses a day of the calendar.
 */
public interface DayBinder<V> {

	void onDayLongSelected(V view, CalendarDay date, boolean selected);
}
