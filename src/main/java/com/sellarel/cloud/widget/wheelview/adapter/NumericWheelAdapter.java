/*
 * Maps wheel positions to consecutive integers from minValue to maxValue inclusive (0 to 9 by
 * default), shown through the optional format pattern or as plain decimal text.
 */
package com.sellarel.cloud.widget.wheelview.adapter;

import android.content.Context;

import com.sellarel.component.wheelview.adapter.TextWheelAdapter;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends TextWheelAdapter {
	private int minValue = 0;
	private int maxValue = 9;

	private String format = null;

	public NumericWheelAdapter(Context context) {
		super(context);
	}

	@Override
	public final int getItemsCount() {
		// The range is inclusive, so the defaults 0 and 9 give 10 items.
		return this.maxValue - this.minValue + 1;
	}

	@Override
	public final CharSequence getItemText(int index) {
		CharSequence text;
		if ((index < 0) || (index >= getItemsCount()))
			text = null;

		else

		{
			// Shifts position to value. With minValue 0, index 3 shows "3". Indexes outside the
			// range return null instead.
			index += this.minValue;

			if (this.format != null) {
				text = String.format(this.format, Integer.valueOf(index));
			} else {
				text = Integer.toString(index);
			}
		}

		return text;
	}
}
