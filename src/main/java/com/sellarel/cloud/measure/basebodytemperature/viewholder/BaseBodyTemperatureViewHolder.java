/*
 * Shows one body-temperature record as a row: the displayed value, the hour and minute, the day of
 * the month and an abnormal-level label. fillFromItem casts the item and passes it to fillViews.
 * fillViews first lets the base holder handle the item, then writes the four text views. The
 * second argument is the row position. Position 1 tints the value and the label pink.
 */
package com.sellarel.cloud.measure.basebodytemperature.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;

public class BaseBodyTemperatureViewHolder extends BaseViewHolder {

	private TextView temperatureView;

	private TextView dateView;

	private TextView timeView;

	private TextView abnormalView;

	private Context context;

	public BaseBodyTemperatureViewHolder(View view) {
		super(view);
		this.context = view.getContext();
	}

	@Override
	public void init(View view) {
		temperatureView = (TextView) view
				.findViewById(R.id.tv_measure_value);

		timeView = (TextView) view.findViewById(R.id.tv_measure_time);

		dateView = (TextView) view.findViewById(R.id.tv_measure_date);

		abnormalView = (TextView) view.findViewById(R.id.tv_measure_abnormal);

	}

	@Override
	public void fillFromItem(Object baseBodyTemperature, Object o) {
		fillViews((BaseBodyTemperature) baseBodyTemperature, o);
	}

	public void fillViews(BaseBodyTemperature bodyTemperature, Object o) {

		super.fillFromItem(bodyTemperature, o);

		// The extra argument must be an Integer. Any other type throws ClassCastException, and
		// null throws NullPointerException on unboxing.
		int position = (Integer) o;

		// Only position 1 sets a text color; rows at other positions get no color call here.
		if (position == 1) {
			temperatureView.setTextColor(context.getResources().getColor(
					R.color.view_mark_pink));
			abnormalView.setTextColor(context.getResources().getColor(
					R.color.view_mark_pink));
		}

		temperatureView
				.setText(String.valueOf(bodyTemperature.getTemperatureDisplay()));

		timeView.setText(DateHelper.formatHourMinute(bodyTemperature
				.getMeasureTime().longValue()));

		dateView.setText(DateHelper.formatDayOfMonth(bodyTemperature
				.getMeasureTime().longValue()));

		abnormalView.setText(getAbnormalText(bodyTemperature.getAbnormal()));

	}

	/**
	 * The abnormal level is a 1-based index into the string array, so level 1 reads array[0]. A
	 * null level gives an empty label. A level of 0 or below, or one above the array length, fails
	 * the Preconditions check with "Out of index".
	 */
	private String getAbnormalText(Integer abnormal) {
		String abnormalText;

		if (abnormal == null) {
			return "";
		}

		String[] array = context.getResources().getStringArray(
				R.array.cardiovascular_abnormal_level);

		Preconditions.checkArgument(abnormal > 0 && abnormal <= array.length,
				"Out of index");

		abnormalText = array[abnormal - 1];
		return abnormalText;

	}
}
