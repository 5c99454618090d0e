/*
 * Strokes a ring around the line's centre, saving and restoring the paint's colour, style and
 * stroke width, which the text drawing shares.
 */
package com.sellarel.component.calendarview.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a ring in the colour around a day's number.
 */
public class CircleSpan implements LineBackgroundSpan {
	private final int color;

	public CircleSpan(int color) {
		this.color = color;
	}

	@Override
	public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
			CharSequence text, int start, int end, int lineNumber) {
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		float oldWidth = paint.getStrokeWidth();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// Stroke width scales with line height: a 40 px line gets a 5 px ring of radius 36 px.
		paint.setStrokeWidth((bottom - top) / 8f);
		canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, (bottom - top) * 0.9f, paint);
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
		paint.setStrokeWidth(oldWidth);
	}
}
