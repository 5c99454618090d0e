/*
 * TimePickerDialog that stops the time from going past the current clock time when the chosen date
 * is today. setDate must be called after construction: it reads now into minHour and minMinute,
 * which then serve as the latest allowed time. Until it runs both stay -1 and onTimeChanged clamps
 * nothing.
 */
package com.sellarel.cloud.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;

public class LimitedTimePickerDialog extends TimePickerDialog {

    /**
     * Created on the first setDate and reused, so later calls compare against that first reading
     * of now.
     */
    private Calendar calendar;
    private int[] selectedDate;
    private boolean enforceLimit;
    private int minHour;
    int minMinute;

    public LimitedTimePickerDialog(Context context, int theme,
                                   TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute,
                                   boolean is24HourView) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        enforceLimit = true;
        minHour = -1;
        minMinute = -1;
    }

    public LimitedTimePickerDialog(Context context,
                                   TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute,
                                   boolean is24HourView) {
        this(context, 0, callBack, hourOfDay, minute, is24HourView);
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hr, int min) {
        // At 09:15, moving to 10:00 gives 09:15 and 09:40 gives 09:15; earlier times pass through
        // unchanged.
        if (enforceLimit && minHour >= 0 && minMinute >= 0) {
            if (minHour < hr) {
                hr = minHour;
                min = minMinute;
            } else if (minHour == hr) {
                if (minMinute < min) {
                    min = minMinute;
                }
            }
            updateTime(hr, min);
        }
    }

    public void setDate(int[] date) {
        selectedDate = date;
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int cyear = calendar.get(Calendar.YEAR);
        int cmonth = calendar.get(Calendar.MONTH);
        int cday = calendar.get(Calendar.DAY_OF_MONTH);
        minHour = calendar.get(Calendar.HOUR_OF_DAY);
        minMinute = calendar.get(Calendar.MINUTE);
        // A null or short array leaves enforceLimit as it was, which is true from the constructor,
        // so clamping to now still applies.
        if (date != null && date.length >= 3) {
            if (valuesMatch(cyear, date[0]) && valuesMatch(cmonth, date[1])
                    && valuesMatch(cday, date[2])) {
                enforceLimit = true;
                updateTime(minHour, minMinute);
            } else {
                enforceLimit = false;
            }
        }
    }

    private boolean valuesMatch(int currentValue, int selectedValue) {
        return currentValue == selectedValue;
    }
}
