/*
 * Draws a light track ring and a round-capped arc over it, centred in the view's smaller side;
 * setMax and setProgress clamp their values, notify the listener and redraw.
 */
package com.sellarel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress / max. Each new progress is reported to the
 * OnScrollListener as (progress, max, fraction).
 */
public class AnnularProgressBar extends View {
	private int max = 100;
	private int progress;
	private OnScrollListener listener;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public AnnularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels: 24 on a density-3 screen.
		float stroke = 8 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.rgb(0xF0, 0x5A, 0x8C));
	}

	public void setMax(int max) {
		// At least 1, so the fraction and the sweep never divide by zero; the progress is then
		// clamped to the new max.
		this.max = Math.max(1, max);
		setProgress(progress);
	}

	public void setProgress(int progress) {
		// 150 with max 100 becomes 100, and -5 becomes 0.
		this.progress = Math.max(0, Math.min(max, progress));
		if (listener != null) {
			listener.onScrolled(this.progress, max, this.progress / (float) max);
		}
		invalidate();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = trackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + inset;
		float top = (getHeight() - size) / 2 + inset;
		// Insetting half the stroke keeps it inside the view: a 200×300 view with a 24-pixel
		// stroke gives the oval 12..188 across and 62..238 down.
		oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		// -90 starts at the top; progress 25 of 100 sweeps 90 degrees clockwise.
		canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
	}
}
