/*
 * Stores a picked time into the shared [hour, minute] array and prints it zero-padded in the time
 * view.
 */
package com.sellarel.cloud.widget;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sellarel.cloud.base.util.LevelIconMapper;

final class TimeValueListener implements TimePickerDialog.OnTimeSetListener {
    final int[] selectedTime;
    final TextView timeView;
    final TextView labelView;

    TimeValueListener(int[] selectedTime, TextView timeView, TextView labelView) {
        this.selectedTime = selectedTime;
        this.timeView = timeView;
        this.labelView = labelView;
    }

    @Override
    public void onTimeSet(TimePicker view, int hrs, int mns) {
        selectedTime[0] = hrs;
        selectedTime[1] = mns;
        timeView.setText(String.format("%02d:%02d", selectedTime[0], selectedTime[1]));
        if (labelView != null) {
            // For the optional label, the minute of the day (18:05 is 1085) is mapped by
            // LevelIconMapper.resIdForValue to a text resource.
            labelView.setText(LevelIconMapper.resIdForValue(hrs * 60 + mns));
        }
    }
}
