package com.sellarel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll (new x, y, old x, y) to its
 * OnRectChangeListener, so that other scroll views can follow it.
 */
public class CustomHorizalScrollView extends HorizontalScrollView {
	public OnRectChangeListener onRectChangeListener;

	public CustomHorizalScrollView(Context context) {
		super(context);
	}

	public CustomHorizalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRectChangeListener(OnRectChangeListener listener) {
		onRectChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onRectChangeListener != null) {
			onRectChangeListener.onRectChanged(l, t, oldl, oldt);
		}
	}
}
