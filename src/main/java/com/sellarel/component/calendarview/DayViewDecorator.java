package com.sellarel.component.calendarview;

/**
 * Decorates the days it chooses: shouldDecorate picks them, decorate adds its spans.
 */
public interface DayViewDecorator {

	boolean shouldDecorate(CalendarDay day);

	void decorate(DayViewFacade view);
}
