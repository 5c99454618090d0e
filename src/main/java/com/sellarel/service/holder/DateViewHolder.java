/*
 * Fills a header row of seven date columns, each with a month-day label and a weekday name,
 * starting from a given day. The holder owns a private Calendar that formatDateOffset advances one
 * day per column. getWeekdayName reads that same Calendar, so each weekday call must follow its
 * column's date call.
 */
package com.sellarel.service.holder;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.sellarel.service.R;
import com.sellarel.service.databinding.FaceTimeTitleItemBinding;

import java.util.Calendar;

public class DateViewHolder extends ChoiceViewHolder {

    private FaceTimeTitleItemBinding binding;
    /**
     * Private copy set by bindDate; formatDateOffset mutates it, so it holds the last column's day
     * after binding.
     */
    private Calendar calendar;

    public DateViewHolder(View itemView, OnChoiceListener listener) {
        super(itemView, listener);
        binding = DataBindingUtil.bind(itemView);
    }

    /**
     * Copies the date so the caller's Calendar is not advanced. The columns show date through
     * date plus 6.
     */
    public void bindDate(Calendar date) {
        this.calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTimeInMillis());
        // Offset 0 formats the start day itself; each later column advances one day before
        // formatting.
        binding.textView1.setText(formatDateOffset(0));
        binding.textView8.setText(getWeekdayName());
        binding.textView2.setText(formatDateOffset(1));
        binding.textView9.setText(getWeekdayName());
        binding.textView3.setText(formatDateOffset(1));
        binding.textView10.setText(getWeekdayName());
        binding.textView4.setText(formatDateOffset(1));
        binding.textView11.setText(getWeekdayName());
        binding.textView5.setText(formatDateOffset(1));
        binding.textView12.setText(getWeekdayName());
        binding.textView6.setText(formatDateOffset(1));
        binding.textView13.setText(getWeekdayName());
        binding.textView7.setText(formatDateOffset(1));
        binding.textView14.setText(getWeekdayName());
    }

    // advances the calendar by the given number of days and formats it as month-day
    private String formatDateOffset(int offset) {
        if (calendar == null) {
            return null;
        }
        // Relies on Calendar's default lenient mode to roll past month end: Jan 31 plus 1 sets day
        // 32, which normalizes to Feb 1.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + offset);
        // Calendar.MONTH is zero-based, so January (0) becomes 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Month is unpadded and day is padded to two digits, so February 1 formats as "2-01".
        return String.format("%d-%02d", month, day);
    }

    private String getWeekdayName() {
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); calendar must already be set by bindDate.
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        String[] array = itemView.getContext().getResources().getStringArray(R.array.service_week);

        // The service_week array needs seven entries starting with Sunday; Sunday (1) reads index
        // 0.
        return array[i - 1];
    }
}
