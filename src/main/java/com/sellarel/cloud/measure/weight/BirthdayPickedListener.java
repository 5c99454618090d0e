package com.sellarel.cloud.measure.weight;

import android.widget.DatePicker;
import android.widget.TextView;

import com.sellarel.cloud.widget.OnDatePickedListener;

class BirthdayPickedListener implements OnDatePickedListener {

    final WeightInputFragment page;
    final TextView tvBirthday;


    BirthdayPickedListener(WeightInputFragment weightinputfragment, TextView textView) {
        page = weightinputfragment;
        tvBirthday = textView;
    }

    @Override
    public void onDatePicked(DatePicker datepicker, int i, int j, int k) {
        // The DatePicker month is zero-based, hence the +1. Month and day are padded to two
        // digits: month index 0 and day 5 give "<year>-01-05".
        String s = j + 1 >= 10 ? "" + (j + 1) : "0" + (j + 1);
        String s1 = k >= 10 ? "" + k : "0" + k;

        page.birthday = i + "-" + s + "-" + s1;

        tvBirthday.setText(page.birthday);

    }
}
