/*
 * Sets the drawable's bounds on each draw and paints it just below the line box, leaving the paint
 * untouched.
 */
package com.sellarel.component.calendarview.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a small mark (a drawable resource) centred under a day's number.
 */
public class DotSpan implements LineBackgroundSpan {
	private final Drawable mark;

	public DotSpan(Context context, int drawableRes) {
		mark = context.getResources().getDrawable(drawableRes);
	}

	@Override
	public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
			CharSequence text, int start, int end, int lineNumber) {
		// The mark is a third of the line height, at least 4 px: a 30 px line gives a 10 px square
		// starting at the line's bottom.
		int size = Math.max(4, (bottom - top) / 3);
		int centerX = (left + right) / 2;
		mark.setBounds(centerX - size / 2, bottom, centerX + size / 2, bottom + size);
		mark.draw(canvas);
	}
}
