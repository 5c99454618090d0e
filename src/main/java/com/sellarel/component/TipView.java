package com.sellarel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line tip banner that screens show and hide.
 */
public class TipView extends TextView {

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	private final List<String> tips = new ArrayList<String>();
	private int current;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			current = (current + 1) % tips.size();
			setText(tips.get(current));
			postDelayed(this, 3000);
		}
	};

	/**
	 * Shows the tips one after another, each for three seconds; a single tip just stays.
	 */
	public void setTips(List<String> tips) {
		removeCallbacks(next);
		this.tips.clear();
		this.tips.addAll(tips);
		current = 0;
		setText(this.tips.isEmpty() ? null : this.tips.get(0));
		if (this.tips.size() > 1) {
			postDelayed(next, 3000);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(next);
		if (tips.size() > 1) {
			postDelayed(next, 3000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
