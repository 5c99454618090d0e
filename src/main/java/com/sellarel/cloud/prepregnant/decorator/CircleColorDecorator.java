/*
 * Gives a fixed set of days a filled circle background in one colour and day text in another. The
 * constructor copies the given dates into a HashSet, so later edits to the caller's collection do
 * not change which days match.
 */
package com.sellarel.cloud.prepregnant.decorator;

import android.text.style.ForegroundColorSpan;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.DayViewDecorator;
import com.sellarel.component.calendarview.DayViewFacade;
import com.sellarel.component.calendarview.span.CircleBackgroundSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Decorate several days with a circle
 */
public class CircleColorDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> days;
    private int circleColor;
    private int textColor;

    public CircleColorDecorator(int circleColor, int textColor, Collection<CalendarDay> dates) {
        this.circleColor = circleColor;
        this.textColor = textColor;
        days = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A day matches only if it equals one of the constructor dates, so matching relies on
        // CalendarDay equality and hashing.
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {

        // The background span is added first, then the text colour span, both on the same facade.
        view.addSpan(new CircleBackgroundSpan(circleColor));
        view.addSpan(new ForegroundColorSpan(textColor));
    }
}
