package com.sellarel.cloud.widget;

import android.widget.DatePicker;

/**
 * selectedMonthOfYear is zero-based, as DatePicker.getMonth returns it.
 */
public interface OnDatePickedListener {
    /**
     * Called when the user confirms a date within the allowed range.
     *
     * @param view                The picker associated with the dialog.
     * @param selectedYear
     * @param selectedMonthOfYear
     * @param selectedDayOfMonth
     */

    public void onDatePicked(DatePicker view, int selectedYear,
                             int selectedMonthOfYear, int selectedDayOfMonth);

}
