/*
 * Fills a monthly statistics group row with the measurement count and the abnormal count, each
 * padded to two digits, plus the month label, a year range built from the start and end values,
 * and a down or right arrow for the expanded state. The expandable adapter calls bind with the
 * row's expanded flag, which must be a Boolean.
 */
package com.sellarel.cloud.measure.eartemperature.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class MeasureStatisticalHolder extends BaseViewHolder {

    @Override
    public void fillFromItem(Object item, Object groupExpanded) {
        // The item must be a MeasureStatistical, and the second argument must be the Boolean
        // expanded flag.
        bind((MeasureStatistical) item, groupExpanded);
    }

    private TextView monthText;
    private TextView sumTimesText;
    private TextView rangeText;
    private TextView exceptionTimesText;
    private TextView secondaryText;
    private ImageView statusIcon;

    public MeasureStatisticalHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void init(View convertView) {
        monthText = (TextView) convertView.findViewById(R.id.et_time);
        sumTimesText = (TextView) convertView.findViewById(R.id.et_sum_times);
        exceptionTimesText = (TextView) convertView.findViewById(R.id.et_exception);
        rangeText = (TextView) convertView.findViewById(R.id.et_range);
        secondaryText = (TextView) convertView.findViewById(R.id.et_user_name);
        statusIcon = (ImageView) convertView.findViewById(R.id.et_indicator);
    }

    public void bind(MeasureStatistical item, Object groupExpanded) {
        super.fillFromItem(item, groupExpanded);
        // Unboxed directly, so a null flag throws.
        boolean isExpanded = (Boolean) groupExpanded;
        String sumTimes = item.getMeasureSumTimes();
        // Single-character counts get a leading zero, so "7" shows as "07"; "12" or null pass
        // through unchanged.
        if (sumTimes != null && sumTimes.length() == 1) {
            sumTimesText.setText("0" + sumTimes);
        } else {
            sumTimesText.setText(sumTimes);
        }

        monthText.setText(item.getMeasureMonth());
        String exceptionTimes = item.getMeasureExceptionTimes();
        // The same two-digit padding as the measurement count, applied to the abnormal count.
        if (exceptionTimes != null && exceptionTimes.length() == 1) {
            exceptionTimesText.setText("0" + exceptionTimes);
        } else {
            exceptionTimesText.setText(exceptionTimes);
        }
        String start = item.getMeasureMonthStart();
        String end = item.getMeasureMonthEnd();
        rangeText.setText(DateHelper.formatYearPair(start, end));
        // Both branches set the arrow on every bind, so a recycled group row never keeps the arrow
        // of the group it showed before.
        if (isExpanded) {
            statusIcon.setBackgroundResource(R.drawable.ic_ppt_arrow_down);
        } else {
            statusIcon.setBackgroundResource(R.drawable.ic_ppt_arrow_right);
        }
    }

}
