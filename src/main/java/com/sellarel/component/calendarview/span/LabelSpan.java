/*
 * Draws a fixed label centred under the line in its own colour and size, restoring the paint's
 * colour, text size and alignment, which the text itself uses.
 */
package com.sellarel.component.calendarview.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Writes a short label (such as "today") in the colour and size under a day's number.
 */
public class LabelSpan implements LineBackgroundSpan {
	private final int color;
	private final String label;
	private final float textSize;

	public LabelSpan(int color, String label, float textSize) {
		this.color = color;
		this.label = label;
		this.textSize = textSize;
	}

	@Override
	public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
			CharSequence text, int start, int end, int lineNumber) {
		int oldColor = paint.getColor();
		float oldSize = paint.getTextSize();
		Paint.Align oldAlign = paint.getTextAlign();
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline sits one label text size below the line's bottom, so the whole label lies
		// under the line; centre alignment makes x its midpoint.
		canvas.drawText(label, (left + right) / 2f, bottom + textSize, paint);
		paint.setColor(oldColor);
		paint.setTextSize(oldSize);
		paint.setTextAlign(oldAlign);
	}
}
