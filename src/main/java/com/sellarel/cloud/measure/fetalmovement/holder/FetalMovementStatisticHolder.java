/*
 * Fills a month group row of the expandable list from a MeasureStatistical: month label, total
 * count, start and end text, and an up or down arrow for the expanded state. fillFromItem casts
 * the item and delegates to fillStatistic. fillStatistic unboxes extral, so extral must be a
 * non-null Boolean.
 */
package com.sellarel.cloud.measure.fetalmovement.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class FetalMovementStatisticHolder extends BaseViewHolder {

	private TextView monthText;
	private TextView sumTimesText;
	private TextView monthStartText;
	private TextView monthEndText;
	private ImageView statusIcon;

	public FetalMovementStatisticHolder(View view) {
		super(view);
	}

	@Override
	public void init(View view) {
		monthText = (TextView) view.findViewById(R.id.tv_item_fetal_movement_group_month);
		sumTimesText = (TextView) view
				.findViewById(R.id.tv_item_fetal_movement_group_abnormal_avg);
		monthStartText = (TextView) view
				.findViewById(R.id.tv_item_fetal_movement_group_monthStart);
		monthEndText = (TextView) view
				.findViewById(R.id.tv_item_fetal_movement_group_except);
		statusIcon = (ImageView) view.findViewById(R.id.iv_item_fetal_movement_group_status);

	}

	@Override
	public void fillFromItem(Object data, Object extrals) {
		MeasureStatistical statistic=(MeasureStatistical)data;
		fillStatistic(statistic, extrals);
	}
	public void fillStatistic(MeasureStatistical data, Object extral) {
		super.fillFromItem(data, extral);

		boolean isExpanded = (Boolean) extral;
		String sumTimes = data.getMeasureSumTimes();
		// A one-character total is zero-padded, so "5" shows as "05". Longer values and null are
		// set unchanged.
		if (sumTimes != null
				&& sumTimes.length() == 1)
			sumTimesText.setText("0" + sumTimes);
		else
		sumTimesText.setText(sumTimes);
		
		monthText.setText(data.getMeasureMonth());
		data.getMeasureExceptionTimes();
		monthStartText.setText(data.getMeasureMonthStart());
		monthEndText.setText(data.getMeasureMonthEnd());
		
		// The arrow points up while the group is expanded and down while it is collapsed; the
		// adapter passes that state in on every bind.
		if (isExpanded) {
			statusIcon.setBackgroundResource(R.drawable.icon_button_up);
		} else {
			statusIcon.setBackgroundResource(R.drawable.icon_button_down);
		}
	}
	

}
