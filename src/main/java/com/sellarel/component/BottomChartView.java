package com.sellarel.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * The pulse bars of the long-term oximeter screen (lower chart). While attached to a window its handler takes the waveform messages.
 */
public class BottomChartView extends WaveformView {
	public static Handler handler;

	public BottomChartView(Context context, AttributeSet attrs, int screenWidth, int screenHeight) {
		super(context, attrs, screenWidth, screenHeight, 0xFF19C6C6, true);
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
