package com.sellarel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Base of the live oximeter charts. Each message it receives carries waveform samples as text,
 * space separated values 0-127 (as "5 16 40 "); they scroll in from the right, the newest last,
 * and are drawn as a line or as bars scaled to the view's height. The view is as wide as the
 * screen and a fifth of its height.
 */
abstract class WaveformView extends View {
	private static final int MAX_SAMPLE = 127;

	private final LinkedList<Integer> samples = new LinkedList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean bars;
	private final int screenWidth;
	private final int screenHeight;

	final Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				addSamples(msg.obj.toString());
			}
		}
	};

	WaveformView(Context context, AttributeSet attrs, int screenWidth, int screenHeight, int color, boolean bars) {
		super(context, attrs);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.bars = bars;
		paint.setColor(color);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** Adds the samples of a message; text that is not a number is skipped. */
	void addSamples(String data) {
		for (String part : data.trim().split("[\\s;,]+")) {
			try {
				int value = Integer.parseInt(part);
				samples.add(Math.max(0, Math.min(MAX_SAMPLE, value)));
			} catch (NumberFormatException ignored) {
			}
		}
		int capacity = Math.max(1, (getWidth() > 0 ? getWidth() : screenWidth) / 4);
		while (samples.size() > capacity) {
			samples.removeFirst();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(screenWidth, widthMeasureSpec), resolveSize(screenHeight / 5, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = samples.size();
		if (count == 0) {
			return;
		}
		float step = 4;
		float x = getWidth() - (count - 1) * step;
		float height = getHeight();
		if (bars) {
			paint.setStyle(Paint.Style.FILL);
			for (int value : samples) {
				canvas.drawRect(x - step / 2 + 1, height - value * height / MAX_SAMPLE, x + step / 2 - 1, height, paint);
				x += step;
			}
		} else {
			paint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			boolean first = true;
			for (int value : samples) {
				float y = height - value * height / MAX_SAMPLE;
				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
				x += step;
			}
			canvas.drawPath(path, paint);
		}
	}
}
