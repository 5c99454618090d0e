package com.sellarel.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * The waveform line of the long-term oximeter screen (upper chart). While attached to a window its handler takes the waveform messages.
 */
public class TopChartView extends WaveformView {
	public static Handler handler;

	public TopChartView(Context context, AttributeSet attrs, int screenWidth, int screenHeight) {
		super(context, attrs, screenWidth, screenHeight, 0xFF3CA0E6, false);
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
