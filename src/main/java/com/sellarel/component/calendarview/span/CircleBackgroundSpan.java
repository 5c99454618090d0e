/*
 * Fills a disc behind a line, restoring the shared paint's colour and style afterwards so the text
 * is drawn as before.
 */
package com.sellarel.component.calendarview.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Fills a circle in the colour behind a day's number.
 */
public class CircleBackgroundSpan implements LineBackgroundSpan {
	private final int color;

	public CircleBackgroundSpan(int color) {
		this.color = color;
	}

	@Override
	public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
			CharSequence text, int start, int end, int lineNumber) {
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		// The radius is 0.9 line heights: a 40 px line gives a 72 px disc, wider than the line
		// box.
		float radius = (bottom - top) * 0.9f;
		canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
	}
}
