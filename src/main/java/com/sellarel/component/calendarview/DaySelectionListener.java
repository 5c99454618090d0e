package com.sellarel.component.calendarview;

/**
 * Told when the user taps a day of the calendar.
 */
public interface DaySelectionListener<V> {

	void onDaySelected(V view, CalendarDay date);
}
