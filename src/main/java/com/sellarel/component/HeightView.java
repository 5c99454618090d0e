package com.sellarel.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler scrolled under a fixed centre mark. In mode 0 every tick is one unit; in mode
 * 1 every tick is a tenth, for values like 52.3. The value stays within the ruler's range
 * (attributes rulerMin and rulerMax). A long tick marks every scaleStep units and a label every
 * labelStep units. getValues() gives {whole units, tenths}.
 */
public class HeightView extends View {
	private int mode = 0;
	private int min;
	private int max;
	private int scaleStep = 10;
	private int labelStep = 10;
	/** The value in ticks: units in mode 0, tenths in mode 1. */
	private int ticks;
	private float tickSpacing;
	private float downX;
	private int downTicks;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeightView);
		min = a.getInt(R.styleable.HeightView_rulerMin, 0);
		max = a.getInt(R.styleable.HeightView_rulerMax, 250);
		a.recycle();
		tickSpacing = 10 * getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		ticks = toTicks(min, 0);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		int[] values = getValues();
		this.mode = mode;
		setValue(mode, values[0], values[1]);
	}

	public void setScaleStep(int scaleStep) {
		this.scaleStep = Math.max(1, scaleStep);
		invalidate();
	}

	public void setLabelStep(int labelStep) {
		this.labelStep = Math.max(1, labelStep);
		invalidate();
	}

	/** Sets mode and value; tenths count only in mode 1. */
	public void setValue(int mode, int whole, int tenths) {
		this.mode = mode;
		ticks = clamp(toTicks(whole, tenths));
		invalidate();
	}

	public void scrollToValue(int whole) {
		setValue(mode, whole, 0);
	}

	public int[] getValues() {
		return mode == 1 ? new int[] { ticks / 10, ticks % 10 } : new int[] { ticks, 0 };
	}

	private int toTicks(int whole, int tenths) {
		return mode == 1 ? whole * 10 + tenths : whole;
	}

	private int clamp(int t) {
		int unitTicks = mode == 1 ? 10 : 1;
		return Math.max(min * unitTicks, Math.min(max * unitTicks, t));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int unitTicks = mode == 1 ? 10 : 1;
		float centerX = getWidth() / 2f;
		int height = getHeight();
		int half = (int) (centerX / tickSpacing) + 1;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		for (int t = ticks - half; t <= ticks + half; t++) {
			if (t < min * unitTicks || t > max * unitTicks) {
				continue;
			}
			float x = centerX + (t - ticks) * tickSpacing;
			boolean wholeUnit = t % unitTicks == 0;
			int unit = t / unitTicks;
			boolean longTick = wholeUnit && unit % scaleStep == 0;
			canvas.drawLine(x, 0, x, height * (longTick ? 0.45f : wholeUnit ? 0.3f : 0.2f), paint);
			if (wholeUnit && unit % labelStep == 0) {
				canvas.drawText(String.valueOf(unit), x, height * 0.75f, paint);
			}
		}
		paint.setColor(Color.rgb(0xF0, 0x5A, 0x8C));
		paint.setStrokeWidth(4);
		canvas.drawLine(centerX, 0, centerX, height * 0.55f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = event.getX();
			downTicks = ticks;
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Dragging left moves the ruler left and so shows larger values.
			ticks = clamp(downTicks + Math.round((downX - event.getX()) / tickSpacing));
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
