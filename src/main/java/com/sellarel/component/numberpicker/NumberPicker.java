/*
 * Builds its three children in code and keeps min, max and current in fields. Every change goes
 * through updateText, so the label always matches current. Button clicks step by one and notify
 * the listener only when the value actually moved. setCurrent and range changes update the value
 * without notifying.
 */
package com.sellarel.component.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A compact picker for old platforms: a "+" button, the current value and a "-" button. The value
 * stays within [min, max]: setCurrent clamps it, and the buttons wrap from one end to the other.
 * With displayed values, value v shows displayedValues[v - min].
 */
public class NumberPicker extends LinearLayout {
	private final TextView text;
	private int min = 0;
	private int max = 0;
	private int current = 0;
	private String[] displayedValues;
	private OnCurrentChangedListener listener;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		Button increment = new Button(context);
		increment.setText("+");
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20);
		Button decrement = new Button(context);
		decrement.setText("-");
		addView(increment);
		addView(text);
		addView(decrement);
		increment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				step(1);
			}
		});
		decrement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				step(-1);
			}
		});
		updateText();
	}

	public void setRange(int min, int max) {
		setRangeWithDisplayedValues(min, max, null);
	}

	public void setRangeWithDisplayedValues(int min, int max, String[] displayedValues) {
		this.min = min;
		this.max = max;
		this.displayedValues = displayedValues;
		// Re-clamps the old value into the new range; for example, current 9 with a range of 0..5
		// becomes 5.
		current = clamp(current);
		updateText();
	}

	public void setCurrent(int value) {
		current = clamp(value);
		updateText();
	}

	public int getCurrent() {
		return current;
	}

	public void setOnCurrentChangedListener(OnCurrentChangedListener listener) {
		this.listener = listener;
	}

	private void step(int delta) {
		int old = current;
		int next = current + delta;
		// Wraps instead of clamping, so stepping up from max lands on min and stepping down from
		// min lands on max.
		if (next > max) {
			next = min;
		} else if (next < min) {
			next = max;
		}
		current = next;
		updateText();
		// When min equals max, a step wraps back to the same value, so the listener is not called.
		if (listener != null && old != current) {
			listener.onCurrentChanged(this, old, current);
		}
	}

	private int clamp(int value) {
		// If min is greater than max, this always returns min.
		return Math.max(min, Math.min(max, value));
	}

	private void updateText() {
		int index = current - min;
		// Shows the plain number when there are no displayed values or the array is too short for
		// this index.
		if (displayedValues != null && index >= 0 && index < displayedValues.length) {
			text.setText(displayedValues[index]);
		} else {
			text.setText(String.valueOf(current));
		}
	}
}
