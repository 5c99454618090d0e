/*
 * Binds one MeasureStatistical into a group row: the month, the total and abnormal counts
 * formatted by DateUtils.formatCount, the start-end range, and an arrow icon. The arrow comes from
 * the boolean extras, which the expandable list adapter fills with the group's expanded state.
 */
package com.sellarel.cloud.measure.bloodpressure.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class BloodPressureStatisticHolder extends BaseViewHolder {

	private TextView monthText;
	private TextView sumText;
	private TextView exceptionText;
	private TextView rangeText;
	private ImageView statusIcon;
	
	public BloodPressureStatisticHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void init(View root) {
		monthText=(TextView) root.findViewById(R.id.text_month);
		sumText=(TextView) root.findViewById(R.id.text_sum);
		exceptionText=(TextView) root.findViewById(R.id.text_exceptional);
		rangeText=(TextView) root.findViewById(R.id.text_range);
		statusIcon=(ImageView) root.findViewById(R.id.statistic_state);
	}

	@Override
	public void fillFromItem(Object bean, Object extras) {
		bind((MeasureStatistical) bean, extras);
	}

	public void bind(MeasureStatistical measureStatistical, Object extras){
        // The base class handles the item before the text fields are set.
        super.fillFromItem(measureStatistical, extras);

		// Whatever its name, this is the flag the adapter passes, which is whether the group is
		// expanded.
		boolean exception = (boolean) extras;
		String sum = measureStatistical.getMeasureSumTimes();
		sumText.setText(DateUtils.formatCount(sum));

		monthText.setText(measureStatistical.getMeasureMonth());

		String exceptionCount = measureStatistical.getMeasureExceptionTimes();
		exceptionText.setText(DateUtils.formatCount(exceptionCount));

		rangeText.setText(DateHelper.formatYearPair(measureStatistical.getMeasureMonthStart(), measureStatistical.getMeasureMonthEnd()));
		// true shows the down arrow and false shows the up arrow.
		if (exception) {
			statusIcon.setBackgroundResource(R.drawable.icon_down_arrow_2);
		} else {
			statusIcon.setBackgroundResource(R.drawable.icon_up_arrow_2);
		}
    }

}
