/*
 * Fills one list row from a BloodOxygenLong record. The oxygen and pulse-rate ranges are written
 * as "min~max", and the measure time is split into a day-of-month text and an hour-minute text.
 * init looks up the four text views and saves the oxygen view's starting colours. bindItem then
 * either paints the oxygen range in the alert colour or puts those saved colours back, so a reused
 * row never keeps a colour left from an earlier item.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

public class BloodOxygenLongItemHolder extends BaseViewHolder {

	private TextView oxygenRangeText;
	private TextView rateRangeText;
	private TextView measureTimeText;
	private TextView timeText;
	private Context context;
	private ColorStateList defaultOxygenColors;

	public BloodOxygenLongItemHolder(View convertView) {
		super(convertView);
		this.context = convertView.getContext();
	}

	@Override
	public void init(View convertView) {

		oxygenRangeText = (TextView) convertView
				.findViewById(R.id.tv_oxygen_value);
		// This is read before any bind changes the colour; without this copy the else branch in
		// bindItem would have nothing to restore.
		defaultOxygenColors = oxygenRangeText.getTextColors();
		measureTimeText = (TextView) convertView
				.findViewById(R.id.tv_measure_time_short);
		rateRangeText = (TextView) convertView
				.findViewById(R.id.tv_measure_item_rcg_rate);
		timeText = (TextView) convertView.findViewById(R.id.tv_measure_item_rrc_time);

	}

	@Override
	public void fillFromItem(Object item, Object arg) {
		// item must be a BloodOxygenLong, or this cast throws ClassCastException.
		BloodOxygenLong boxy = (BloodOxygenLong) item;
		bindItem(boxy, arg);
	}

	public void bindItem(BloodOxygenLong item, Object arg) {
		super.fillFromItem(item, arg);
		// arg must be a non-null Integer. Only 1 shows the oxygen text in the alert colour; other
		// values restore the default colour.
		if (((Integer) arg) == 1) {
			oxygenRangeText.setTextColor(context.getResources().getColor(
					R.color.blood_oxygen_alert));
		} else {
			oxygenRangeText.setTextColor(defaultOxygenColors);
		}

		// For example, oxygenMin 93 and oxygenMax 98 give "93~98".
		oxygenRangeText.setText(item.getOxygenMin() + "~"
				+ item.getOxygenMax());
		measureTimeText.setText(DateHelper.formatDayOfMonth(item
				.getMeasureTime()));
		timeText.setText(DateHelper.formatHourMinute(item.getMeasureTime()));

		rateRangeText.setText(item.getRateMin() + "~"
				+ item.getRateMax());
	}

}
