/*
 * Calendar decorator that matches every day and adds a DayCircleSpan in the colour passed to the
 * constructor.
 */
package com.sellarel.cloud.prepregnant.decorator;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.DayViewDecorator;
import com.sellarel.component.calendarview.DayViewFacade;
import com.sellarel.component.calendarview.span.DayCircleSpan;

/**
 * 为所有日期添加圆形装饰
 */
public class AllDaysCircleDecorator implements DayViewDecorator {

    private int color;

    public AllDaysCircleDecorator(int color) {
        this.color = color;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // No date check: every day the calendar asks about gets the circle.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A new span is built on each call, carrying the stored colour.
        view.addSpan(new DayCircleSpan(color));
    }

}
