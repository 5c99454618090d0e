/*
 * Binds a Clock to one list row. init looks up the time, label, repetition and switch views.
 * fillFromItem casts the item to Clock and fills those views, building the repetition text with
 * ClockUtil. Each bind also attaches a new ClockSwitchClickListener to the switch, and that
 * listener reads this holder's context to show toasts.
 */
package com.sellarel.cloud.clock.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.clock.adapter.AdapterClockList;
import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.cloud.clock.util.ClockUtil;

/**
 * 闹钟显示 ViewHolder
 */
public class ClockViewHolder extends BaseViewHolder {
	/**
	 * Package-private because ClockSwitchClickListener reads it to show toast messages.
	 */
	Context context;

	private TextView timeView;
	private TextView labelView;
	private TextView repeatView;
	public CheckBox checkBox;

	@Override
	public void fillFromItem(Object itemData, Object listener) {
		bindClock((Clock) itemData, listener);
	}

	public ClockViewHolder(View view, Context context, AdapterClockList mAdapterClockList) {
		super(view);
		this.context = context;
	}

	@Override
	public void init(View view) {
		timeView = (TextView) view.findViewById(R.id.time);

		labelView = (TextView) view.findViewById(R.id.label);
		repeatView = (TextView) view.findViewById(R.id.repeat_days);
		checkBox = (CheckBox) view.findViewById(R.id.weekday_checkbox);

	}

	/**
	 * 设置显示 正确的文本
	 * 
	 * @param c
	 * @param listener
	 */
	public void bindClock(Clock c, Object listener) {

		timeView.setText(c.getClockTime());

		String repetitionText = ClockUtil.getRepetitionText(context, c.getRepetition());
		repeatView.setText(repetitionText);

		labelView.setText(c.getLabel());

		// The listener is replaced on every bind, so a recycled row toggles the clock it now
		// shows. setChecked afterwards only syncs the box with the stored state and does not fire
		// the OnClickListener.
		checkBox.setOnClickListener(new ClockSwitchClickListener(this, c, listener));
		checkBox.setChecked(c.isSwitchState());
	}

}
