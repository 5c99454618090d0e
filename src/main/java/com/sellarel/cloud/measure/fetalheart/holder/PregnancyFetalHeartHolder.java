/*
 * Fills one row of a pregnancy fetal heart history list: the measurement day, the clock time, the
 * bpm unit and the min–max heart rate range. A gestational week label is shown only in some cases.
 * The stored due date must be non-empty. The current account must have isMale set to false. The
 * holder must have a Baby whose age is empty. The due date must not be more than a day past. The
 * measurement must not fall before the date that PregnantUtil.shiftBack derives from the due date.
 * The week count comes from the days between that shifted date and the measurement day.
 */
package com.sellarel.cloud.measure.fetalheart.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.util.Calendar;

/**
 * 孕期胎心holder
 */
public class PregnancyFetalHeartHolder extends BaseViewHolder {

	private TextView rateRangeText;
	private TextView dateText;
	private TextView timeText;
	private TextView statusText;
	private TextView weekText;
	/**
	 * Taken from the row view in the constructor and used for every string lookup.
	 */
	private Context context;
	/**
	 * Fixed for the life of the holder. A null baby, or one with a non-empty age, always hides the
	 * week label.
	 */
	private Baby baby;

	@Override
	public void init(View itemView) {
		rateRangeText = (TextView) itemView.findViewById(R.id.tv_measure_fetal_heart_history_range);
		dateText = (TextView) itemView.findViewById(R.id.tv_measure_history_item_label_date);
		timeText = (TextView) itemView.findViewById(R.id.tv_measure_fetal_heart_history_time);
		statusText = (TextView) itemView.findViewById(R.id.tv_measure_fetal_heart_history_status);
		weekText = (TextView) itemView.findViewById(R.id.tv_measure_history_item_label_pregnant_week);

	}

	@Override
	public void fillFromItem(Object item0, Object item1) {
		// The cast throws ClassCastException if item0 is not a FetalHeart.
		bindFetalHeart((FetalHeart) item0, item1);
	}

	/**
	 * @param item0
	 *            数据项
	 */
	public void bindFetalHeart(FetalHeart item0, Object item1) {
		super.fillFromItem(item0, item1);
		// A null item leaves every view as the previous bind set it.
		if (item0 != null) {
			dateText.setText(DateHelper.formatDayOfMonth(item0.getMeasureTime().longValue()));
			timeText.setText(DateHelper.formatHourMinute(item0.getMeasureTime().longValue()));

			statusText.setText(R.string.unit_basic_bpm);
			// The min and max rates fill the two placeholders of the numeric_range_2 format.
			rateRangeText.setText(context.getString(R.string.numeric_range_2, item0.getRateMin(), item0.getRateMax()));

			Account account = AccountProxy.getInstance().getCurrentAccount();
			Log.d("brew", "fillFromItem-->" + (baby == null ? "null" : baby.toString()));
			String preborn = AccountPreferences.findConfig().getPrebornDay();
			// Evaluation stops at the first true condition, so isMale() is unboxed only after it
			// has been checked for null. The account itself is dereferenced without a null check.
			if (preborn == null || preborn.isEmpty() || account.isMale() == null || account.isMale() || baby == null || !TextUtils.isEmpty(baby.getAge())) {
				weekText.setVisibility(View.GONE);
			} else {
				// 计算胎心测量时间和预产期，得到孕周数
				Calendar calendar1 = Calendar.getInstance();
				// Cuts today's time down to local midnight, so the due-date check compares whole
				// days.
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.SECOND, 0);
				calendar1.set(Calendar.MILLISECOND, 0);
				long now = calendar1.getTimeInMillis();
				Calendar calendar_expect = PregnantUtil.parseDate(preborn);
				long prepreborn = calendar_expect.getTimeInMillis();
				long prenow = calendar1.getTimeInMillis();
				// One day is added to the due date's time before today's midnight is subtracted.
				// If both fall at midnight, the label stays on through the day after the due date
				// and is hidden from the second day after.
				long offset = prepreborn + 24 * 60 * 60 * 1000 - prenow;
				weekText.setVisibility(View.VISIBLE);
				if (offset < 0) { // 预产期已过，直接隐藏
					weekText.setVisibility(View.GONE);
				} else {
					// The stored measure time is treated as seconds and turned into milliseconds
					// here.
					calendar1.setTimeInMillis(item0.getMeasureTime().longValue() * 1000);
					long measuretime = calendar1.getTimeInMillis();
					offset = measuretime - now;
					// A positive offset means the measurement came before the shifted due date, so
					// no week can be shown.
					offset = PregnantUtil.shiftBack(calendar_expect).getTimeInMillis() - calendar1.getTimeInMillis();
					if (offset > 0) {
						weekText.setVisibility(View.GONE);
					} else {
						// Moves the measurement time to midnight of its own day before the day
						// count is taken.
						calendar1.set(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DATE), 0, 0, 0);
						showWeeks(PregnantUtil.daysBetween(PregnantUtil.shiftBack(PregnantUtil.parseDate(preborn)), calendar1));
					}
				}
			}
		}
	}

	/**
	 * Turns a day count into a week number by rounding any partial week up. For example, 14 days
	 * gives 2, 15 gives 3, and 0 gives 0.
	 */
	private void showWeeks(int days) {
		int week;
		if (days % 7 == 0) {
			week = days / 7;
		} else {
			week = days / 7 + 1;
		}
		// The week number is capped at 40. For example, 290 days rounds up to 42 and is shown as
		// 40.
		if (week > 40) {
			week = 40;
		}
		// The week number is given to the format as a string.
		weekText.setText(String.format(context.getResources().getString(R.string.fetal_sample_show_duration), String.valueOf(week)));
	}

	/**
	 * 
	 * @param item
	 *            根布局
	 * @param baby
	 *            宝宝
	 */
	public PregnancyFetalHeartHolder(View item, Baby baby) {
		super(item);
		context = item.getContext();
		this.baby = baby;
	}

}
