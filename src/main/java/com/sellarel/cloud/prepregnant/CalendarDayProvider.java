package com.sellarel.cloud.prepregnant;

import com.sellarel.component.calendarview.CalendarDay;

import java.util.Calendar;
import java.util.List;

/**
 * The overloads differ only in int[] versus Integer[], so a bare null argument is ambiguous.
 */
public interface CalendarDayProvider {

    List<CalendarDay> getCalendarDays(Calendar startDate, int[] indexNumber);

    List<CalendarDay> getCalendarDays(Calendar pageCalendar, Integer[] breatheColor);

}
