/*
 * Fills the header row of a monthly statistics group from a MeasureStatistical. It shows the
 * measure count, the month label, a year-pair date range built from the month's start and end
 * strings, and a status icon. The extra arg passed to fillFromItem carries the group's open state
 * and picks which of two icons is shown.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class BloodOxygenLongStatisticHolder extends BaseViewHolder {

    private TextView monthText;
    private TextView sumTimesText;

    private TextView dateRangeText;

    private TextView titleText;

    private ImageView statusImage;

    @Override
    public void fillFromItem(Object item, Object arg) {
        bindStatistical((MeasureStatistical) item, arg);
    }

    public BloodOxygenLongStatisticHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void init(View convertView) {

        monthText = (TextView) convertView.findViewById(R.id.monthly_title_time_tv);
        sumTimesText = (TextView) convertView.findViewById(R.id.sumtimes_measure_tv);
        dateRangeText = (TextView) convertView.findViewById(R.id.distance_day_tv);

        titleText = (TextView) convertView.findViewById(R.id.monthly_title_tv);

        statusImage = (ImageView) convertView.findViewById(R.id.statistic_status_iv);

    }

    public void bindStatistical(MeasureStatistical item, Object arg) {
        super.fillFromItem(item, arg);
        // arg must be a non-null Boolean: unboxing null throws NullPointerException, and any other
        // type throws ClassCastException.
        boolean isOpen = (Boolean) arg;

        String sum = item.getMeasureSumTimes();
        // The count arrives as a String and is handed unparsed to DateUtils.formatCount.
        sumTimesText.setText(DateUtils.formatCount(sum));


        String start = item.getMeasureMonthStart();
        String stop = item.getMeasureMonthEnd();
        monthText.setText(item.getMeasureMonth());
        dateRangeText.setText(DateHelper.formatYearPair(start, stop));

        // icon1 marks an open group and the plain icon a closed one; both branches set the
        // background, so a reused row always shows the current state.
        if (isOpen) {
            statusImage.setBackgroundResource(R.drawable.health_date_switch_icon1);
        } else {
            statusImage.setBackgroundResource(R.drawable.health_date_switch_icon);
        }

    }

}
