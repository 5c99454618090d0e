/*
 * DatePickerDialog shown as spinners without the calendar view, which snaps any change past today
 * back to today's year, month or day.
 */
package com.sellarel.cloud.widget;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

@SuppressLint("NewApi")
public class LimitedDatePickerDialog extends DatePickerDialog {

    public LimitedDatePickerDialog(Context context, int theme,
                                   OnDateSetListener callBack, int year, int monthOfYear,
                                   int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);

        getDatePicker().setSpinnersShown(true);
        getDatePicker().setCalendarViewShown(false);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month,
                              int day) {
        Calendar c = Calendar.getInstance();
        int yearnow = c.get(Calendar.YEAR);
        int monthnow = c.get(Calendar.MONTH);
        int daynow = c.get(Calendar.DAY_OF_MONTH);
        /*
         * 设置的日期不能大于当前日期
         */
        if (yearnow < year) {
            year = yearnow;
            month = monthnow;
            day = daynow;
        } else if (yearnow == year) {
            if (monthnow < month) {
                month = monthnow;
                day = daynow;
            } else if (monthnow == month) {
                if (daynow <= day) {
                    day = daynow;
                }
            }
        }
        getDatePicker().init(year, month, day, this);
    }
}
