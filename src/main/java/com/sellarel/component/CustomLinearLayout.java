package com.sellarel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes (width, height, old width, old height) to a
 * QuadIntCallback; screens use it to see the soft keyboard open (the height shrinks) or close.
 */
public class CustomLinearLayout extends LinearLayout {
	private QuadIntCallback sizeListener;

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(QuadIntCallback listener) {
		sizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null) {
			sizeListener.onValuesChanged(w, h, oldw, oldh);
		}
	}
}
