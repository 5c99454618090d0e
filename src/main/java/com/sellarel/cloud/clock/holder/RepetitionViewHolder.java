/*
 * Binds one weekday row of the repetition list. The item is an Integer flag in which 1 means
 * checked. The listener argument is the row's index into the weekly string array, which supplies
 * the day name.
 */
package com.sellarel.cloud.clock.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;

/**
 * 闹钟重复显示 ViewHolder
 */
public class RepetitionViewHolder extends BaseViewHolder {
	public Context context;

	public TextView textView;
	public CheckBox checkBox;

	@Override
	public void fillFromItem(Object itemData, Object listener) {
		bindRepetition((Integer) itemData, listener);
	}

	public RepetitionViewHolder(View view, Context context) {
		super(view);
		this.context = context;
	}

	@Override
	public void init(View view) {

		checkBox = (CheckBox) view.findViewById(R.id.check_single);
		textView = (TextView) view.findViewById(R.id.weekday_name);

	}

	/**
	 * 设置显示 正确的文本
	 * 
	 * @param checked
	 * @param listener
	 *            PageIndex
	 */
	public void bindRepetition(Integer checked, Object listener) {
		// Any value other than 1, including 0, leaves the box unchecked, and a null item throws
		// when it is unboxed.
		Boolean isChecked = checked == 1;

		// Must be an Integer within the bounds of the weekly array; for example, 0 selects its
		// first name.
		Integer pageIndex = (Integer) listener;

		String[] weekly = context.getResources().getStringArray(R.array.weekly);
		textView.setText("" + weekly[pageIndex]);

		checkBox.setChecked(isChecked);
	}

}
