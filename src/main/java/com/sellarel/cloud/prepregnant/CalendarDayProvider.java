/*
 * Turns per-day int or Integer arrays, anchored at a start or page Calendar, into CalendarDay
 * lists.
 */
package com.sellarel.cloud.prepregnant;

import com.sellarel.component.calendarview.CalendarDay;

import java.util.Calendar;
import java.util.List;

public interface CalendarDayProvider {

    List<CalendarDay> toCalendarDays(Calendar startDate, int[] indexNumber);

    List<CalendarDay> toCalendarDays(Calendar pageCalendar, Integer[] breatheColor);

}
