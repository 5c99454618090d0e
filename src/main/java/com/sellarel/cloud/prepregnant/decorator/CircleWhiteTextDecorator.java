/*
 * Gives a chosen set of days a filled circle background in the given colour with white day text.
 * Days are matched through a HashSet copied from the constructor's collection.
 */
package com.sellarel.cloud.prepregnant.decorator;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.DayViewDecorator;
import com.sellarel.component.calendarview.DayViewFacade;
import com.sellarel.component.calendarview.span.CircleBackgroundSpan;

import java.util.Collection;
import java.util.HashSet;

public class CircleWhiteTextDecorator implements DayViewDecorator {

    private int color;

    private HashSet<CalendarDay> days;

    public CircleWhiteTextDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        days = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A day matches only when it equals one of the constructor dates.
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CircleBackgroundSpan(color));
        // The text colour is fixed to white; only the circle colour comes from the constructor.
        view.addSpan(new ForegroundColorSpan(Color.WHITE));
    }
}
