/*
 * setMeasure loads the samples and shows all of them. Zooming and dragging only move the window,
 * firstVisible plus visibleCount, over that list, and scrollTo keeps it inside. onDraw maps each
 * visible sample to a point, spreading x evenly across the padded width and scaling y between the
 * fixed axis bounds.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import java.util.ArrayList;
import java.util.List;

/**
 * 长时血氧的曲线：一条记录的血氧采样（纵轴70%~100%）按时间画成折线。zoomIn/zoomOut把可见的采样数减半/加倍
 * （至少MIN_VISIBLE个，至多全部），左右拖动平移可见的范围。
 */
public class InteractiveLineGraphView extends View {

	/** 放大后至少可见的采样数 */
	static final int MIN_VISIBLE = 30;
	/**
	 * Samples outside 70 to 100 are clamped to the nearest bound when drawn.
	 */
	private static final float AXIS_MIN = 70f;
	private static final float AXIS_MAX = 100f;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	private List<Integer> samples = new ArrayList<Integer>();
	/** 可见范围的第一个采样 */
	private int firstVisible = 0;
	/** 可见的采样数 */
	private int visibleCount = 0;
	private float lastTouchX;

	public InteractiveLineGraphView(Context context) {
		this(context, null);
	}

	public InteractiveLineGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.rgb(0x2E, 0x9B, 0xE6));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
		gridPaint.setColor(Color.LTGRAY);
		gridPaint.setStrokeWidth(1f);
	}

	/**
	 * 显示measure的采样，整条曲线可见。
	 */
	public void setMeasure(BloodOxygenLong measure) {
		// A null measure clears the graph.
		samples = measure == null ? new ArrayList<Integer>() : measure.getOxygenLongList();
		firstVisible = 0;
		visibleCount = samples.size();
		invalidate();
	}

	/**
	 * 以可见范围的中点为中心放大一倍。
	 */
	public void zoomIn() {
		setVisibleCount(visibleCount / 2);
	}

	/**
	 * 以可见范围的中点为中心缩小一倍。
	 */
	public void zoomOut() {
		setVisibleCount(visibleCount * 2);
	}

	private void setVisibleCount(int count) {
		int total = samples.size();
		// The old centre is kept, e.g. first 0 and count 200 zoomed in give centre 100, count 100
		// and first 50.
		int center = firstVisible + visibleCount / 2;
		// The floor is MIN_VISIBLE unless fewer samples exist, e.g. 40 samples zoomed in from 40
		// give 30, and with 10 samples the count stays 10.
		visibleCount = Math.max(Math.min(MIN_VISIBLE, total), Math.min(count, total));
		scrollTo(center - visibleCount / 2);
	}

	private void scrollTo(int first) {
		// Clamped so the window never runs past either end; when all samples are visible,
		// firstVisible is 0.
		firstVisible = Math.max(0, Math.min(first, samples.size() - visibleCount));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			// Returning true on ACTION_DOWN is what lets the view receive the MOVE events that
			// follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (visibleCount > 0 && getWidth() > 0) {
				// Pixels become samples at visibleCount/width, and moving the finger left shifts
				// forward, e.g. width 600, 120 visible and 50 px left give a shift of 10.
				int shift = Math.round((lastTouchX - event.getX()) * visibleCount / getWidth());
				if (shift != 0) {
					// lastTouchX moves only once a whole sample is shifted, so slow drags add up
					// instead of being lost.
					lastTouchX = event.getX();
					scrollTo(firstVisible + shift);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Four grid lines at the 100, 90, 80 and 70 levels, top to bottom.
		for (int i = 0; i <= 3; i++) {
			float y = getPaddingTop() + height * i / 3f;
			canvas.drawLine(getPaddingLeft(), y, getPaddingLeft() + width, y, gridPaint);
		}
		// A line needs two points, and this also keeps visibleCount - 1 from being zero below.
		if (visibleCount < 2) {
			return;
		}
		path.reset();
		for (int i = 0; i < visibleCount; i++) {
			float value = Math.max(AXIS_MIN, Math.min(AXIS_MAX, samples.get(firstVisible + i)));
			float x = getPaddingLeft() + width * i / (visibleCount - 1);
			// e.g. value 85 on a height of 300 is drawn 150 px below the top padding.
			float y = getPaddingTop() + height * (AXIS_MAX - value) / (AXIS_MAX - AXIS_MIN);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, linePaint);
	}
}
