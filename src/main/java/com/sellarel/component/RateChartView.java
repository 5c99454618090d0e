package com.sellarel.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * The pulse waveform line of the oximeter screen. While attached to a window its handler takes the waveform messages.
 */
public class RateChartView extends WaveformView {
	public static Handler handler;

	public RateChartView(Context context, AttributeSet attrs, int screenWidth, int screenHeight) {
		super(context, attrs, screenWidth, screenHeight, 0xFFF05A8C, false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler = messageHandler;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (handler == messageHandler) {
			handler = null;
		}
		super.onDetachedFromWindow();
	}
}
