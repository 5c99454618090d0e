/*
 * Calendar decorator that matches every day and gives it a DayColorSpan built with Color.BLACK.
 */
package com.sellarel.cloud.prepregnant.decorator;

import android.graphics.Color;

import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.component.calendarview.DayViewDecorator;
import com.sellarel.component.calendarview.DayViewFacade;
import com.sellarel.component.calendarview.span.DayColorSpan;

/**
 * 为所有日期添加黑色装饰
 */
public class AllDaysBlackDecorator implements DayViewDecorator {

    private int color;

    public AllDaysBlackDecorator(int color) {
        this.color = color;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returning true with no date check applies this decoration to every day the calendar asks
        // about.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DayColorSpan(Color.BLACK));
    }

}
