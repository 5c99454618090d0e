/*
 * Time-set callback that stores the chosen hour and minute in the caller's array and shows them as
 * HH:mm.
 */
package com.sellarel.cloud.widget;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sellarel.cloud.base.util.LevelIconMapper;

final class TimeLabelListener implements TimePickerDialog.OnTimeSetListener {
    final int[] selectedTime;
    final TextView timeView;
    final TextView labelView;

    TimeLabelListener(int[] selectedTime, TextView timeView, TextView labelView) {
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
            // The label gets the string resource that LevelIconMapper.resIdForValue returns for
            // minutes since midnight; for example, 07:30 gives 450.
            labelView.setText(LevelIconMapper.resIdForValue(hrs * 60 + mns));
        }
    }
}
