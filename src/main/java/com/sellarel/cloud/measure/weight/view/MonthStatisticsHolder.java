/*
 * Fills the month header of the weight-history list from a MeasureStatistical. It sets the month
 * label, the total and abnormal measure counts, the month's date range and a status icon. The
 * constructor finds the views once, and bind must receive a MeasureStatistical and a Boolean,
 * since both arguments are cast.
 */
package com.sellarel.cloud.measure.weight.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

/**
 * 体重历史数据ListView中的月度统计
 */

public class MonthStatisticsHolder {

    private TextView monthView;
    private TextView timesView;
    private TextView exceptionTimesView;
    private TextView rangeView;
    private TextView extraView;
    private ImageView statusIcon;

    public MonthStatisticsHolder(View parentView) {
        initViews(parentView);
    }

    private void initViews(View parentView) {
        monthView = parentView.findViewById(R.id.weight_history_title_month);
        timesView = parentView.findViewById(R.id.weight_history_title_times);
        rangeView = parentView.findViewById(R.id.weight_history_title_range);
        extraView = parentView.findViewById(R.id.weight_history_title_extra);
        statusIcon = parentView.findViewById(R.id.weight_history_title_status);
        exceptionTimesView = parentView.findViewById(R.id.weight_history_title_extra_times);
    }


    /**
     * status must be a non-null Boolean; a null fails when it is unboxed.
     */
    public void bind(Object object, Object status) {
        boolean isNormal = (Boolean) status;
        MeasureStatistical monthly = (MeasureStatistical) object;
        // 测量的总次数
        String measureMonthNormalTimes = monthly
                .getMeasureSumTimes();
        // Only one-character counts are padded, so "7" shows as "07" while "12" and an empty
        // string pass through unchanged; a null count goes straight to setText.
        if (measureMonthNormalTimes != null && measureMonthNormalTimes.length() == 1) {
            // 若测量次数只有一位数，则补零处理，即2-->02
            timesView.setText("0" + measureMonthNormalTimes);
        } else {
            timesView.setText(measureMonthNormalTimes);
        }

        this.monthView.setText(monthly.getMeasureMonth());

        // 异常的测量次数
        String measureException = monthly.getMeasureExceptionTimes();
        if (measureException != null && measureException.length() == 1) {
            // 若测量次数只有一位数，则补零处理，即2-->02
            exceptionTimesView.setText("0" + measureException);
        } else {
            exceptionTimesView.setText(measureException);
        }

        String start = monthly.getMeasureMonthStart();
        String end = monthly.getMeasureMonthEnd();
        // DateHelper.formatYearPair builds the range text from the month's start and end strings.
        this.rangeView.setText(DateHelper.formatYearPair(start, end));

        // knowledge_win3 marks a normal month and knowledge_win0 any other month.
        if (isNormal) {
            statusIcon
                    .setBackgroundResource(R.drawable.knowledge_win3);
        } else {
            statusIcon
                    .setBackgroundResource(R.drawable.knowledge_win0);
        }
    }
}
