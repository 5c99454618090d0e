/*
 * Marks a chosen set of days with a CircleSpan in one colour. Days are matched by lookup in a
 * HashSet copied from the constructor's collection.
 */
package com.sellarel.cloud.prepregnant.decorator;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.DayViewDecorator;
import com.sellarel.component.calendarview.DayViewFacade;
import com.sellarel.component.calendarview.span.CircleSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Decorate several days with a circle
 */
public class CircleDecorator implements DayViewDecorator {

    private int color;
    private HashSet<CalendarDay> days;

    public CircleDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copying means a null collection throws here, and duplicate dates collapse to one entry.
        days = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Only the circle is added; the day text colour is not changed here.
        view.addSpan(new CircleSpan(color));
    }
}
