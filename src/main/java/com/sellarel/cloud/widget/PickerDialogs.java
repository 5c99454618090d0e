/*
 * Static helpers for date and time entry: they fill a date view and a time view with now and show
 * the limited date and time dialogs. State lives in caller-owned arrays, with dates as [year,
 * 0-based month, day] and times as [hour, minute]. The dialog listeners overwrite these arrays and
 * later calls read them, so the date dialog can clamp the stored time and the time dialog knows
 * which day is chosen.
 */
package com.sellarel.cloud.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;

import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.framework.util.DateUtils;

import java.util.Calendar;

public class PickerDialogs {

    /**
     * 初始化日期和时间
     *
     * @param date
     * @param time
     */
    public static void initDateTimeViews(TextView date, TextView time, int[] dateArray, int[] timeArray) {

        // Expects a date array of at least three slots and a time array of at least two; the date
        // view uses yyyy.MM.dd.
        Calendar cal = Calendar.getInstance();
        date.setText(DateHelper.formatDate(cal.getTimeInMillis(), "yyyy.MM.dd"));
        timeArray[0] = cal.get(Calendar.HOUR_OF_DAY);
        timeArray[1] = cal.get(Calendar.MINUTE);
        time.setText(String.format("%02d:%02d", timeArray[0], timeArray[1]));
        dateArray[0] = cal.get(Calendar.YEAR);
        dateArray[1] = cal.get(Calendar.MONTH);
        dateArray[2] = cal.get(Calendar.DAY_OF_MONTH);
        timeArray[0] = cal.get(Calendar.HOUR_OF_DAY);
        timeArray[1] = cal.get(Calendar.MINUTE);
    }

    /**
     * 显示日期选择器
     *
     * @param ctx
     * @param c
     * @param callback
     */
    public static void showDatePicker(Context ctx, Calendar c, DatePickerDialog.OnDateSetListener callback) {

        // Opens on the calendar's date; LimitedDatePickerDialog keeps the choice from going past
        // today.
        DatePickerDialog dpd = new LimitedDatePickerDialog(ctx, R.style.calendar_panel_style, callback,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("设置日期");
        dpd.setCanceledOnTouchOutside(true);
        dpd.show();
    }

    /**
     * 显示时间选择器
     *
     * @param ctx
     * @param selectedDate 选中的日期（年、月、日）
     * @param callback     选中的时间（时、分）
     * @param callBack
     */
    public static void showTimePicker(Context ctx, int[] selectedDate, final int[] callback, TimePickerDialog.OnTimeSetListener callBack) {

        // The array named callback holds the current [hour, minute]; when it is null the dialog
        // opens at the present time.
        Calendar c = Calendar.getInstance();
        if (callback != null) {
            c.set(Calendar.HOUR_OF_DAY, callback[0]);
            c.set(Calendar.MINUTE, callback[1]);
        }

        TimePickerDialog tpd = new LimitedTimePickerDialog(ctx, callBack,
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        tpd.setTitle("设置时间");

        ((LimitedTimePickerDialog) tpd).setDate(selectedDate);
        tpd.setCanceledOnTouchOutside(true);
        tpd.show();
    }

    public static void showTimePickerWithViews(Context ctx, TextView timeView, TextView labelView, int[] selectedDate, int[] selectedTime) {
        TimeValueListener callback = new TimeValueListener(selectedTime, timeView, labelView);
        showTimePicker(ctx, selectedDate, selectedTime, callback);
    }

    public static void showDatePickerWithViews(Context ctx, TextView dateView, TextView timeView, int[] dateStored, int[] timeStored) {

        Calendar calendar = Calendar.getInstance();
        if (dateStored != null) {
            // Opens on the stored date with the present time of day; the same calendar is handed
            // to the listener, which re-sets it when a date is picked.
            calendar.set(dateStored[0], dateStored[1], dateStored[2]);
        }
        DatePickerDialog.OnDateSetListener callback = new DateTimeSetListener(dateStored, calendar, dateView, timeStored, timeView);
        showDatePicker(ctx, calendar, callback);
    }

    public static void initDateViews(TextView date, TextView time, int[] dateStored, int[] timeStored) {

        Calendar cal = Calendar.getInstance();
        // Same as initDateTimeViews, except the date view is formatted yyyy-MM-dd through
        // DateUtils.
        date.setText(DateUtils.formatDate(cal.getTimeInMillis(), "yyyy-MM-dd"));
        timeStored[0] = cal.get(Calendar.HOUR_OF_DAY);
        timeStored[1] = cal.get(Calendar.MINUTE);
        time.setText(String.format("%02d:%02d", timeStored[0], timeStored[1]));
        dateStored[0] = cal.get(Calendar.YEAR);
        dateStored[1] = cal.get(Calendar.MONTH);
        dateStored[2] = cal.get(Calendar.DAY_OF_MONTH);
    }

    public static void showTimePickerWithLabels(final Context ctx, final TextView timeView, final TextView labelView, final int[] selectedDate, final int[] selectedTime) {
        // Same flow as showTimePickerWithViews, but with a TimeLabelListener for the result.
        TimeLabelListener callback = new TimeLabelListener(selectedTime, timeView, labelView);
        showTimePicker(ctx, selectedDate, selectedTime, callback);
    }
}
