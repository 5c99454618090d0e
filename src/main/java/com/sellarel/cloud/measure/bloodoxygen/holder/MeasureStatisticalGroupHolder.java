/*
 * Binds a monthly MeasureStatistical summary into a group header of the expandable list. The
 * header shows the total and abnormal measurement counts, the month title, the start-to-end range,
 * and an indicator icon whose drawable depends on whether the group is expanded. fillFromItem
 * forwards to bindStatistical, where the type argument carries the expanded flag.
 */
package com.sellarel.cloud.measure.bloodoxygen.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

/**
 * 血氧进阶列表组 控件
 */
public class MeasureStatisticalGroupHolder extends BaseViewHolder {

    private TextView monthText;
    private TextView tipText;
    private TextView sumTimesText;
    private TextView exceptionTimesText;
    private TextView monthRangeText;
    private ImageView statusIcon;

    @Override
    public void fillFromItem(Object item, Object type) {
        bindStatistical((MeasureStatistical) item, type);
    }

    public MeasureStatisticalGroupHolder(View view) {
        super(view);
    }


    @Override
    public void init(View view) {
        monthText = (TextView) view.findViewById(R.id.tv_health_oxygen_title_month);
        sumTimesText = (TextView) view.findViewById(R.id.tv_health_oxygen_numeric_information);
        exceptionTimesText = (TextView) view.findViewById(R.id.tv_health_oxygen_abnormal);
        monthRangeText = (TextView) view.findViewById(R.id.tv_health_oxygen_date_range);
        tipText = (TextView) view.findViewById(R.id.tv_health_oxygen_title);
        statusIcon = (ImageView) view.findViewById(R.id.iv_health_oxygen_information);

    }

    /**
     * type must be a Boolean, and getGroupView passes its isExpanded value. A null throws on
     * unboxing and any other object throws ClassCastException.
     */
    public void bindStatistical(MeasureStatistical t, Object type) {
        super.fillFromItem(t, type);

        boolean isExpanded = (Boolean) type;
        String measureSumTimes = t.getMeasureSumTimes();

        // Counts arrive as strings and go through DateUtils.formatCount before display.
        sumTimesText.setText(DateUtils.formatCount(measureSumTimes));

        monthText.setText(t.getMeasureMonth());

        String measureExceptionTimes = t.getMeasureExceptionTimes();
        exceptionTimesText.setText(DateUtils.formatCount(measureExceptionTimes));

        monthRangeText.setText(DateHelper.formatYearPair(t.getMeasureMonthStart(), t.getMeasureMonthEnd()));
        // Both branches set a drawable, so a recycled header never keeps the previous group's
        // icon.
        if (isExpanded) {
            statusIcon.setBackgroundResource(R.drawable.jc_health_button);
        } else {
            statusIcon.setBackgroundResource(R.drawable.jc_health_button1);
        }

    }
}
