/*
 * Binds one month's statistics header in the blood sugar list: the total and abnormal counts, the
 * month, its start-to-end range, and an arrow whose direction follows a boolean passed as
 * extObject.
 */
package com.sellarel.cloud.measure.bloodsugar.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.pregnancy.R;

public class MeasureStatisticalViewHolder extends BaseViewHolder {
    private TextView sumTimesView;
    private TextView exceptionTimesView;
    private TextView monthView;
    private TextView rangeView;
    private TextView headerLabel;
    private ImageView statusIcon;

    @Override
    public void fillFromItem(Object data, Object extObject) {
        bindStatistical((MeasureStatistical) data, extObject);
    }

    public MeasureStatisticalViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        monthView = (TextView) view.findViewById(R.id.bs_stat_month);
        sumTimesView = (TextView) view.findViewById(R.id.bs_stat_sum_times);
        rangeView = (TextView) view.findViewById(R.id.bs_stat_range);
        headerLabel = (TextView) view.findViewById(R.id.bs_stat_header_label);
        statusIcon = (ImageView) view.findViewById(R.id.bs_stat_status_icon);
        exceptionTimesView = (TextView) view.findViewById(R.id.bs_stat_exception_times);
    }

    public void bindStatistical(MeasureStatistical statistical, Object extObject) {
        super.fillFromItem(statistical, extObject);

        // extObject must be a Boolean; null or another type throws when cast or unboxed.
        boolean key = (boolean) extObject;
        String times = statistical.getMeasureSumTimes();
        // One-character counts are zero-padded to two: "7" shows as "07", while "12" and "" pass
        // through unchanged and null shows empty text.
        if (times != null && times.length() == 1) {
            sumTimesView.setText("0" + times);
        } else {
            sumTimesView.setText(times);
        }
        monthView.setText(statistical.getMeasureMonth());

        String exceptionTimes = statistical.getMeasureExceptionTimes();
        // Same padding for the abnormal count, e.g. "3" becomes "03".
        if (exceptionTimes != null && exceptionTimes.length() == 1) {
            exceptionTimesView.setText("0" + exceptionTimes);
        } else {
            exceptionTimesView.setText(exceptionTimes);
        }

        String range1 = statistical.getMeasureMonthStart();
        String range2 = statistical.getMeasureMonthEnd();
        // DateHelper.formatYearPair gets the raw start and end strings of the month and produces
        // the range text.
        rangeView.setText(DateHelper.formatYearPair(range1, range2));
        // true sets the pull-up arrow and false the pull-down one, as a background resource.
        if (key) {
            statusIcon.setBackgroundResource(R.drawable.group_ic_pullup);
        } else {
            statusIcon.setBackgroundResource(R.drawable.group_ic_pulldown);
        }

    }
}
