/*
 * Date-picker listener that stores the picked date on the fragment as a year-month-day string with
 * two-digit month and day, then shows it in the given text view.
 */
package com.sellarel.cloud.measure.weight;

import android.widget.DatePicker;
import android.widget.TextView;

import com.sellarel.cloud.widget.OnDatePickedListener;

class BirthdayPickedListener implements OnDatePickedListener {

    final WeightInputFragment page;
    final TextView tvBirthday;


    BirthdayPickedListener(WeightInputFragment fragment, TextView textView) {
        page = fragment;
        tvBirthday = textView;
    }

    @Override
    public void onDatePicked(DatePicker datepicker, int year, int month, int day) {
        // DatePicker months are zero-based, so 1 is added before padding: month 0, day 5 of 1990
        // gives "1990-01-05".
        String monthText = month + 1 >= 10 ? "" + (month + 1) : "0" + (month + 1);
        String dayText = day >= 10 ? "" + day : "0" + day;

        page.birthday = year + "-" + monthText + "-" + dayText;

        tvBirthday.setText(page.birthday);

    }
}
