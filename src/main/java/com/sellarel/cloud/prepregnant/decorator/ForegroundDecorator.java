/*
 * Colours the day text of a fixed set of days with a standard Android ForegroundColorSpan. The
 * days live in a HashSet copied from the constructor argument, so matching uses CalendarDay
 * equality.
 */
package com.sellarel.cloud.prepregnant.decorator;

import android.text.style.ForegroundColorSpan;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.DayViewDecorator;
import com.sellarel.component.calendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Colors the text of several days
 */
public class ForegroundDecorator implements DayViewDecorator {

    private int color;
    private HashSet<CalendarDay> days;

    public ForegroundDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        days = new HashSet<CalendarDay>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A fresh span object is created on each call rather than shared between days.
        view.addSpan(new ForegroundColorSpan(color));
    }
}
