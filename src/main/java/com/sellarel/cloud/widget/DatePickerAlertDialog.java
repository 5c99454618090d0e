/*
 * Alert-style dialog around a DatePicker with OK and Cancel buttons, opened on a given date and
 * optionally bounded by a minimum and a maximum time. The bounds are widened to whole days before
 * the picker gets them. On OK the picked year, month and day go to the OnDatePickedListener only
 * when isSelectionValid accepts them; Cancel just cancels. The picked date is saved into and
 * restored from the dialog's instance state, so it survives recreation.
 */
package com.sellarel.cloud.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.sellarel.component.DialogColors;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期设置
 */
public class DatePickerAlertDialog extends AlertDialog implements
        DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    /**
     * May be null; OK then does nothing beyond the dialog's own dismissal.
     */
    private final OnDatePickedListener callback;
    private final DatePicker datePicker;

    public DatePickerAlertDialog(Context context, OnDatePickedListener callBack,
                                 int yearOfDay, int monthOfYear, int dayOfMonth, Long minDateOfMillis,
                                 Long maxDateOfMillis) {
        super(context, DialogColors.getDialogTheme());
        callback = callBack;

        final Context ctx = getContext();
        View createExercisesDialog = View.inflate(ctx, R.layout.dialog_date,
                null);
        setView(createExercisesDialog);
        setButton(AlertDialog.BUTTON_POSITIVE, ctx.getString(R.string.btn_ok),
                this);
        setButton(AlertDialog.BUTTON_NEGATIVE,
                ctx.getString(R.string.btn_cancel), this);

        datePicker = (DatePicker) createExercisesDialog
                .findViewById(R.id.datePicker_time);
        datePicker.init(yearOfDay, monthOfYear, dayOfMonth, this);
        // A null maximum leaves the picker's default upper limit.
        if (maxDateOfMillis != null) {
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTimeInMillis(maxDateOfMillis);
            // 最大日期取当天的最后一刻
            maxDate.set(Calendar.HOUR_OF_DAY,
                    maxDate.getMaximum(Calendar.HOUR_OF_DAY));
            maxDate.set(Calendar.MINUTE, maxDate.getMaximum(Calendar.MINUTE));
            maxDate.set(Calendar.SECOND, maxDate.getMaximum(Calendar.SECOND));
            maxDate.set(Calendar.MILLISECOND, maxDate
                    .getMaximum(Calendar.MILLISECOND));
            // For example, a maximum at 10:30 on some day becomes 23:59:59.999 of that day, so the
            // whole day stays selectable.
            datePicker.setMaxDate(maxDate.getTimeInMillis());
        }

        if (minDateOfMillis != null) {
            Calendar minDate = Calendar.getInstance();
            minDate.setTimeInMillis(minDateOfMillis);
            // The minimum is moved back to 0:00:00.000 of its day, so that day itself can still be
            // chosen.
            minDate.set(Calendar.HOUR_OF_DAY,
                    minDate.getMinimum(Calendar.HOUR_OF_DAY));
            minDate.set(Calendar.MINUTE, minDate.getMinimum(Calendar.MINUTE));
            minDate.set(Calendar.SECOND, minDate.getMinimum(Calendar.SECOND));
            minDate.set(Calendar.MILLISECOND, minDate
                    .getMinimum(Calendar.MILLISECOND));
            datePicker.setMinDate(minDate.getTimeInMillis());
        }

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

        // Re-applies the reported date and keeps this dialog registered as the picker's change
        // listener.
        datePicker.init(year, monthOfYear, dayOfMonth, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (callback != null) {
                    // Clearing focus makes a spinner field that is still being edited commit its
                    // typed value before the year, month and day are read.
                    datePicker.clearFocus();

                    if (isSelectionValid()) {
                        callback.onDatePicked(datePicker, datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth());
                    }
                }
                break;
        }
    }

    /**
     * 判断选中的日期是否在合法范围内
     */
    private boolean isSelectionValid() {

        // Each probe keeps a bound's time of day but takes the picked year, month and day, so with
        // the constructor's midnight and end-of-day bounds the test works per day: if the minimum
        // is midnight of the 5th, picking the 4th gives the 4th at midnight, which is below it,
        // and the check fails.
        Calendar minDate = Calendar.getInstance(Locale.CHINA);
        minDate.setTimeInMillis(datePicker.getMinDate());
        minDate.set(Calendar.YEAR, datePicker.getYear());
        minDate.set(Calendar.MONTH, datePicker.getMonth());
        minDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

        Calendar maxDate = Calendar.getInstance(Locale.CHINA);
        maxDate.setTimeInMillis(datePicker.getMaxDate());
        maxDate.set(Calendar.YEAR, datePicker.getYear());
        maxDate.set(Calendar.MONTH, datePicker.getMonth());
        maxDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

        if (minDate.getTimeInMillis() >= datePicker.getMinDate()
                && maxDate.getTimeInMillis() <= datePicker.getMaxDate()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Saved under year, month and day keys that onRestoreInstanceState reads back.
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        // Re-initializes the picker with the saved date after the base restore, keeping this
        // dialog as its listener.
        datePicker.init(year, month, day, this);
    }

}
