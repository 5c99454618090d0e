/*
 * Draws a horizontal bar in layers: a blue outline, a white fill, a light-blue bar for the target
 * value and a darker bar for the current progress, all spanning the view's full height.
 * targetValue is turned into pixels by scale, while progress is already in pixels.
 */
package com.sellarel.cloud.comp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.TimeUnit;

public class DynamicProgress extends View {

	double progress = 0;
	long targetValue = 0;

	private long total = 0; // 要占满的时候的最大值。

	double scale = 0; // 比例。

	float stepSize = 0;

	private Paint paint = new Paint();
	private RectF rect = new RectF();
	boolean finished = true;

	public DynamicProgress(Context context) {
		this(context, null);
	}

	public DynamicProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateScale();
	}

	/**
	 * scale turns a value into pixels as width over total. A 300 px view with total 600 gives 0.5,
	 * so a targetValue of 400 draws 200 px. stepSize is width/600, which is 0.5 px here. With
	 * total 0, both keep their old values.
	 */
	private void updateScale() {
		if (total != 0) {
			scale = (float) this.getMeasuredWidth() / (float) total;
			stepSize = this.getMeasuredWidth() / 600.0f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);
		// Each drawRect paints over the previous one, so the order of these calls sets the
		// layering.
		setRectWidth(this.getMeasuredWidth());
		canvas.drawRect(rect, paint);

		paint.setStyle(Paint.Style.FILL);
		setRectWidth(this.getMeasuredWidth());
		paint.setColor(Color.WHITE);
		canvas.drawRect(rect, paint);

		setRectWidth(targetValue * scale);
		paint.setColor(Color.parseColor("#73d0f4"));
		canvas.drawRect(rect, paint);

		setRectWidth(progress);
		paint.setColor(Color.parseColor("#6aaaf2"));
		canvas.drawRect(rect, paint);
	}

	private void setRectWidth(double width) {
		rect.left = 0;
		rect.bottom = this.getMeasuredHeight();
		rect.top = 0;
		rect.right = (float) width;
	}

	private Runnable animationTask = new Runnable() {
		public void run() {
			while (!finished) {
				if (targetValue == 0) {
				} else {
					// 每次循环多延时50ms
					try {
						TimeUnit.MILLISECONDS.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
						finished = true;
						return;
					}
					progress = progress + stepSize;
					if (progress >= targetValue * scale) {
						progress = targetValue * scale;
						finished = true;
					}

					// 请求重绘
					postInvalidate();
				}
			}
		}
	};
}
