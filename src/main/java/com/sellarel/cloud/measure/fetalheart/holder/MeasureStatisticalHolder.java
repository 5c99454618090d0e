/*
 * Fills a collapsible monthly summary row of fetal heart measurements. It shows the measurement
 * count, the month label and the date range, and it swaps the header icon between expanded and
 * collapsed. fillFromItem casts its two arguments and hands them to bindStatistical. The second
 * argument must be a Boolean expand flag.
 */
package com.sellarel.cloud.measure.fetalheart.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

/**
 * MeasureStatisticalHolder
 */
public class MeasureStatisticalHolder extends BaseViewHolder {

	private TextView exceptionText;
	private TextView monthText;
	private TextView rangeText;
	private TextView timesText;

	private ImageView iconView;

	@Override
	public void init(View itemView) {
		// These lookups must run before bindStatistical, which writes to these fields.
		monthText = (TextView) itemView.findViewById(R.id.tv_measure_fetal_heart_statistical_month);
		timesText = (TextView) itemView.findViewById(R.id.tv_measure_fetal_heart_statistical_count);
		rangeText = (TextView) itemView.findViewById(R.id.tv_measure_fetal_heart_statistical_range);
		exceptionText = (TextView) itemView.findViewById(R.id.tv_measure_fetal_heart_statistical_abnormal_count);
		iconView = (ImageView) itemView.findViewById(R.id.iv_measure_history_statistical);
	}

	@Override
	public void fillFromItem(Object data0, Object data1) {
		bindStatistical((MeasureStatistical) data0, data1);
	}

	/**
	 * 
	 * @param data1
	 *            是否展开
	 * 
	 */
	public void bindStatistical(MeasureStatistical data0, Object data1) {
		// The base class receives the same pair before this row's own fields are filled.
		super.fillFromItem(data0, data1);
		// The flag is unboxed, so a null data1 throws NullPointerException and a value that is not
		// a Boolean throws ClassCastException.
		boolean isExpand = (Boolean) data1;
		String timesTextContent = data0.getMeasureSumTimes();
		if (timesTextContent != null) {
			// A one-character count is zero-padded, so "7" becomes "07". Longer strings and the
			// empty string are shown as they are.
			if (timesTextContent.length() != 1) {
				timesText.setText(timesTextContent);
			} else {
				timesText.setText("0" + timesTextContent);
			}
		} else {
			// A null count is passed straight to setText.
			timesText.setText(timesTextContent);
		}
		monthText.setText(data0.getMeasureMonth());
		data0.getMeasureExceptionTimes();

		String start = data0.getMeasureMonthStart();
		String end = data0.getMeasureMonthEnd();

		// The month start and end strings go unchanged to DateHelper.formatYearPair, which builds
		// the range text.
		rangeText.setText(DateHelper.formatYearPair(start, end));

		/**
		 * 判断是否已经展开
		 */
		if (isExpand) {
			// The background is set on every bind, so a reused row never keeps the icon of the row
			// it showed before.
			iconView.setBackgroundResource(R.drawable.cm_ic_expand);
		} else {
			iconView.setBackgroundResource(R.drawable.cm_ic_pack);
		}
	}

	public MeasureStatisticalHolder(View itemView) {
		super(itemView);
	}

}
