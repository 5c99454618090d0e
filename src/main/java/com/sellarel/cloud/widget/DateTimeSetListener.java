/*
 * Date-set callback that writes the picked date into a caller-shared [year, month, day] array and
 * shows it as yyyy.MM.dd. When a time array is shared too and the picked day is today, it pulls
 * that time back to no later than now and refreshes the time view.
 */
package com.sellarel.cloud.widget;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

final class DateTimeSetListener implements DatePickerDialog.OnDateSetListener {
    final int[] selectedDate;
    final TextView dateView;
    final TextView timeView;
    final Calendar calendar;
    final int[] selectedTime;

    DateTimeSetListener(int[] selectedDate, Calendar calendar, TextView dateView, int[] selectedTime, TextView timeView) {
        this.selectedDate = selectedDate;
        this.calendar = calendar;
        this.dateView = dateView;
        this.selectedTime = selectedTime;
        this.timeView = timeView;
    }

    @Override
    public void onDateSet(DatePicker view, int yr, int mon, int day) {
        selectedDate[0] = yr;
        selectedDate[1] = mon;
        selectedDate[2] = day;
        // set(y, m, d) keeps the calendar's existing time of day; the month is 0-based, as the
        // picker reports it.
        calendar.set(selectedDate[0], selectedDate[1], selectedDate[2]);
        dateView.setText(DateFormat.format("yyyy.MM.dd", new Date(
                calendar.getTimeInMillis())));
        if (selectedTime != null) {
            Calendar current = Calendar.getInstance();
            int cyear = current.get(Calendar.YEAR);
            int cmonth = current.get(Calendar.MONTH);
            int cdate = current.get(Calendar.DAY_OF_MONTH);

            // Only today's date limits the time to the current time
            if (cyear == yr && cmonth == mon && day == cdate) {
                int chour = current.get(Calendar.HOUR_OF_DAY);
                int cminute = current.get(Calendar.MINUTE);
                // Example at 14:20: a stored 15:05 becomes 14:20, a stored 14:45 has its minutes
                // capped and becomes 14:20, and 13:50 is left as is. On any other day the time
                // view is not touched.
                if (selectedTime[0] > chour) {
                    selectedTime[0] = chour;
                    selectedTime[1] = cminute;
                }
                if (selectedTime[0] == chour) {
                    if (selectedTime[1] > cminute) {
                        selectedTime[1] = cminute;
                    }
                }
                current.set(Calendar.HOUR_OF_DAY, selectedTime[0]);
                current.set(Calendar.MINUTE, selectedTime[1]);
                timeView.setText(String.format("%02d:%02d", selectedTime[0], selectedTime[1]));
            }
        }
    }
}
