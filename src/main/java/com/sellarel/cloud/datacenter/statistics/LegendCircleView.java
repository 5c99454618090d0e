/*
 * Draws a filled circle of a fixed color centered in the view's bounds, as the color swatch of a
 * legend row. The color is set at construction and read by LegendViewHolder to decide whether to
 * reuse the circle.
 */
package com.sellarel.cloud.datacenter.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.View;

class LegendCircleView extends View {
	private float centerX;
	private float centerY;
	private float radius;
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;
	int color;

	final LegendAdapter owner;

	public LegendCircleView(LegendAdapter owner, Context context, int color) {
		super(context);
		this.owner = owner;
		this.color = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d("jdoe", "left:" + getLeft() + ",bottom:" + getBottom() + ",right:" + getRight() + ",top:" + getTop());
		// The center uses the bounds in the parent's coordinates with integer division; for
		// example, left 0 and right 25 give 12. The radius is fixed at 10.
		centerX = (getRight() + getLeft()) / 2;
		centerY = (getTop() + getBottom()) / 2;
		radius = 10;
		if (paint == null) {
			paint = new Paint();
		}
		paint.setColor(color);
		canvas.drawCircle(centerX, centerY, radius, paint);
		paint.setAntiAlias(true);
		if (drawFilter == null) {
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}
		canvas.setDrawFilter(drawFilter);
	}

}
