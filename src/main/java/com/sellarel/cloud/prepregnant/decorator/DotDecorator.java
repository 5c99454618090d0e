/*
 * Puts a DotSpan on each day from a fixed set, building every span from the stored Context and
 * radius. Membership is checked in a HashSet copied from the given dates.
 */
package com.sellarel.cloud.prepregnant.decorator;

import android.content.Context;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.DayViewDecorator;
import com.sellarel.component.calendarview.DayViewFacade;
import com.sellarel.component.calendarview.span.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Decorate several days with a dot
 */
public class DotDecorator implements DayViewDecorator {

    /**
     * Used only to build each DotSpan created in decorate.
     */
    private Context context;
    private int radius;
    private HashSet<CalendarDay> days;

    public DotDecorator(Context context, int radius, Collection<CalendarDay> dates) {
        this.radius = radius;
        this.context = context;
        days = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A day matches only if it equals one of the constructor dates.
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(context,
                radius));
    }
}
