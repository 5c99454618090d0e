/*
 * Fills one row of a fetal heart history list from a FetalHeart record and makes the row open that
 * record's detail screen. The constructor keeps the root view and context, init looks up the child
 * views, and fillFromItem casts its argument and hands it to bindFetalHeart. bindFetalHeart writes
 * the measure time, a duration text built by formatDuration, the fixed title, label, unit and
 * icon, and the average value. It relies on the view fields that init fills, so init must have run
 * first.
 */
package com.sellarel.cloud.measure.fetalheart.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

/**
 * FetalHeartItemHolder
 */
public class FetalHeartItemHolder extends BaseViewHolder {

	/**
	 * 平均胎心
	 */
	public TextView avgText;

	/**
	 * 日期时间
	 */
	public TextView timeText;

	/**
	 * 数据标题
	 */
	public TextView titleText;

	/**
	 * 数据标签
	 */
	public TextView labelText;

	/**
	 * 单位
	 */
	public TextView unitText;

	/**
	 * 测量时长
	 */
	public TextView durationText;

	/**
	 * Used for string lookups in bindFetalHeart and formatDuration, and as the starting context
	 * for the detail screen.
	 */
	Context context;
	private ImageView icon;
	private TextView extraText;
	/**
	 * Kept from the constructor so that bindFetalHeart can put the click listener on the whole row
	 * rather than on one child view.
	 */
	private View itemView;

	@Override
	public void init(View itemView) {
		avgText = (TextView) itemView.findViewById(R.id.tv_measure_history_item_avg);
		timeText = (TextView) itemView.findViewById(R.id.tv_measure_history_item_label_time);
		titleText = (TextView) itemView.findViewById(R.id.tv_measure_history_item_label_title);
		labelText = (TextView) itemView.findViewById(R.id.tv_measure_history_item_label);
		extraText = (TextView) itemView.findViewById(R.id.tv_measure_history_item_label_extra);
		unitText = (TextView) itemView.findViewById(R.id.tv_measure_history_item_unit);
		durationText = (TextView) itemView.findViewById(R.id.tv_measure_history_item_label_description_duration);
		icon = (ImageView) itemView.findViewById(R.id.account_info_portrait);
	}

	@Override
	public void fillFromItem(Object item0) {
		// The cast throws ClassCastException if the item is not a FetalHeart.
		bindFetalHeart((FetalHeart) item0);
	}

	/**
	 * @param itemView
	 *            根布局
	 * @param context
	 *            上下文
	 */
	public FetalHeartItemHolder(View itemView, Context context) {
		super(itemView);
		this.itemView = itemView;
		this.context = context;
	}

	/**
	 * @param item0
	 *            数据项
	 */
	public void bindFetalHeart(final FetalHeart item0) {
		Log.d("robert", "rate:[" + item0.getRateMin() + "," + item0.getRateMax() + "]");
		// The boxed measure time is unboxed here, so a record with no measure time throws
		// NullPointerException.
		timeText.setText(DateUtils.formatDateTime(item0.getMeasureTime().longValue()));
		durationText.setText(formatDuration(item0));
		titleText.setText("胎心");
		// The extra label is always hidden for this row type.
		extraText.setVisibility(View.GONE);
		labelText.setText(R.string.fetal_heart_average_label);
		// The leading space keeps the unit apart from the average value shown next to it.
		unitText.setText(" " + context.getString(R.string.unit_basic_bpm));

		icon.setImageResource(R.drawable.selector_sidebar_card);

		avgText.setText(item0.getAvgFetalDisplay(context));

		// Each bind replaces the previous listener, so a reused row opens the record it was last
		// bound to; item0 is final so the anonymous listener can capture it.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击进入该条胎心详情
				CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.FH).toSingleDetail(context, item0.getMeasureUID(), false);
			}
		});
	}

	/**
	 * 格式化测量时长
	 * 
	 * @param data
	 */
	@Deprecated
	private String formatDuration(FetalHeart data) {
		String durationStr = "";
		// A missing record or a missing duration shows "--" in place of a time.
		if (data == null || data.getMeasureDuration() == null) {
			return "--";
		} else {
			// Splits the duration in seconds. For example, 3725 gives hours 1, min 2 and second 5,
			// so the text is "1" plus the hours string, "02" plus the minute string, and "05" plus
			// the second string.
			int second = data.getMeasureDuration().intValue() % 60;
			int hours = data.getMeasureDuration().intValue() / 3600;
			int min = (data.getMeasureDuration().intValue() % 3600) / 60;
			// Hours appear only when they are nonzero, and they are not zero-padded.
			if (hours != 0) {
				durationStr = durationStr + hours + context.getResources().getString(R.string.hours);
			}
			// A zero minute part is left out even when hours are shown. For example, 3605 gives
			// only the hour part and "05" with the second string.
			if (min != 0) {
				if (min < 10) {
					durationStr = durationStr + "0" + min + context.getResources().getString(R.string.minute);
				} else {
					durationStr = durationStr + min + context.getResources().getString(R.string.minute);
				}
			}
			// The seconds part is always added and padded to two digits, so a duration of 0 gives
			// "00" followed by the second string.
			if (second < 10) {
				durationStr = durationStr + "0" + second + context.getResources().getString(R.string.second);
			} else {
				durationStr = durationStr + second + context.getResources().getString(R.string.second);
			}
		}
		return durationStr;
	}
}
