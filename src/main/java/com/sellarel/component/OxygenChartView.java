package com.sellarel.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * The pulse bars of the oximeter screen. While attached to a window its handler takes the waveform messages.
 */
public class OxygenChartView extends WaveformView {
	public static Handler handler;

	public OxygenChartView(Context context, AttributeSet attrs, int screenWidth, int screenHeight) {
		super(context, attrs, screenWidth, screenHeight, 0xFF3CA0E6, true);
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
