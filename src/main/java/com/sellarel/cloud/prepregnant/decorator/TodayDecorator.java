/*
 * Adds a text label span to a single day, the one passed as today, using the given colour and text
 * size and a fixed label string.
 */
package com.sellarel.cloud.prepregnant.decorator;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.DayViewDecorator;
import com.sellarel.component.calendarview.DayViewFacade;
import com.sellarel.component.calendarview.span.LabelSpan;

import java.util.HashSet;

/**
 * Marks today with a label.
 */
public class TodayDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> days;
    private float textSize;
    private int color;

    public TodayDecorator(int color, float textSize, CalendarDay today) {
        this.color = color;
        // A one-element set, so shouldDecorate matches only days equal to the constructor's today.
        this.days = new HashSet<CalendarDay>();
        this.days.add(today);
        this.textSize = textSize;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The label's colour and size come from the constructor; its text is a literal.
        view.addSpan(new LabelSpan(color, "今天",
                textSize));
    }
}
