/*
 * Shows one MeasureStatistical entry as a statistics card. The card holds the month, the total and
 * exception counts padded to two digits, a period built from the start and end months, and an icon
 * for current or past periods. fillFromItem casts the item and passes it to fillStatistics, which
 * calls the base holder first. The second argument must be a Boolean telling whether the card is
 * for the current period.
 */
package com.sellarel.cloud.measure.basebodytemperature.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class MeasureStatisticalViewHolder extends BaseViewHolder {

    private TextView monthView;

    private TextView measureTimesView;

    private TextView exceptionTimesView;

    private TextView unusedView;

    private ImageView statusIcon;

    private TextView periodView;

    public MeasureStatisticalViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {

        monthView = (TextView) view
                .findViewById(R.id.tv_statistical_month);

        measureTimesView = (TextView) view.findViewById(R.id.tv_statistical_sum_times);

        exceptionTimesView = (TextView) view.findViewById(R.id.tv_statistical_exception_times);

        periodView = (TextView) view.findViewById(R.id.tv_statistical_period);

        unusedView = (TextView) view.findViewById(R.id.tv_statistical_unused);

        statusIcon = (ImageView) view.findViewById(R.id.measure_status);

    }

    @Override
    public void fillFromItem(Object one, Object two) {
        fillStatistics((MeasureStatistical) one, two);
    }

    public void fillStatistics(MeasureStatistical measureStatistical, Object o) {

        super.fillFromItem(measureStatistical, o);

        // Unboxing means a null or non-Boolean second argument throws before any view is filled.
        boolean isCurrentDate = (Boolean) o;

        String measureSumTime = measureStatistical.getMeasureSumTimes();

        // Counts are strings, and only a single character gets a leading zero: "7" shows as "07",
        // "12" shows as it is, and null is set unchanged.
        if (measureSumTime != null && measureSumTime.length() == 1) {
            measureTimesView.setText("0" + measureSumTime);
        } else {
            measureTimesView.setText(measureSumTime);
        }

        monthView.setText(measureStatistical.getMeasureMonth());

        String abnormalTime = measureStatistical.getMeasureExceptionTimes();

        // The exception count is padded the same way, so "3" shows as "03".
        if (abnormalTime != null && abnormalTime.length() == 1) {
            exceptionTimesView.setText("0" + abnormalTime);
        } else {
            exceptionTimesView.setText(abnormalTime);
        }

        String startMonth = measureStatistical.getMeasureMonthStart();

        String endMonth = measureStatistical.getMeasureMonthEnd();

        // DateHelper.formatYearPair builds the period label from both month strings; neither one
        // is checked for null here.
        periodView.setText(DateHelper.formatYearPair(startMonth, endMonth));

        // The icon is set as the view's background, not its image.
        if (isCurrentDate) {
            statusIcon.setBackgroundResource(R.drawable.icon_unused);
        } else {
            statusIcon.setBackgroundResource(R.drawable.icon_history);
        }

    }
}
