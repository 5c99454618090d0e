/*
 * Strokes a one-pixel ring centred on the line, putting the paint's colour, style and width back
 * afterwards because the same paint draws the text.
 */
package com.sellarel.component.calendarview.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a thin ring in the colour around a day's number, the plain frame every day gets.
 */
public class DayCircleSpan implements LineBackgroundSpan {
	private final int color;

	public DayCircleSpan(int color) {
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
		paint.setStrokeWidth(1);
		// The radius is 0.95 of the line height, slightly larger than the 0.9 radius the other
		// circle spans use.
		canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, (bottom - top) * 0.95f, paint);
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
		paint.setStrokeWidth(oldWidth);
	}
}
