/*
 * Keeps a clamped int value and draws it with its neighbours, each row a third of the view's
 * height. The min and max setters re-clamp the value through setValue. A drag only shifts the
 * drawn rows by dragOffset; when the finger lifts, the offset is rounded to whole rows, applied
 * and reported through setValue(value, true).
 */
package com.sellarel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker drawn on a canvas: three rows, the value in the middle between two lines.
 * The value stays within [minValue, maxValue]; row v shows displayedValues[v - minValue] when
 * displayed values are set, else the number. A drag moves the value row by row and reports the
 * change when the finger lifts.
 */
public class NumberPickerView extends View {
	private static final int VISIBLE_ROWS = 3;

	/**
	 * With the default range of 0 to 0, every value clamps to 0 until a range is set.
	 */
	private int minValue = 0;
	private int maxValue = 0;
	private int value = 0;
	private String[] displayedValues;
	private OnValueChangeListener listener;
	private float downY;
	/**
	 * Pixels the current drag has moved the rows. It is 0 when no drag is under way, and only then
	 * is the middle row drawn black.
	 */
	private float dragOffset;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	public NumberPickerView(Context context) {
		this(context, null);
	}

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		// Keeps min at or below max, then re-clamps the value into the new range.
		if (maxValue < minValue) {
			maxValue = minValue;
		}
		setValue(value);
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = Math.max(minValue, maxValue);
		setValue(value);
	}

	public void setDisplayedValues(String[] displayedValues) {
		this.displayedValues = displayedValues;
		invalidate();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = Math.max(minValue, Math.min(maxValue, value));
		invalidate();
	}

	/** Sets the value; with notify the listener hears the change. */
	public void setValue(int value, boolean notify) {
		int old = this.value;
		setValue(value);
		// Compared after clamping: at maxValue 10 with value 10, setValue(15, true) leaves the
		// value at 10 and tells no one.
		if (notify && old != this.value && listener != null) {
			listener.onValueChanged(this, old, this.value);
		}
	}

	/** Moves to value, telling the listener when needRespond is set. */
	public void scrollToValue(int value, boolean needRespond) {
		setValue(value, needRespond);
	}

	private String textOf(int v) {
		int index = v - minValue;
		// With minValue 5 and displayed values {"a", "b"}, 5 shows a, 6 shows b, and 7 falls back
		// to "7".
		if (displayedValues != null && index >= 0 && index < displayedValues.length) {
			return displayedValues[index];
		}
		return String.valueOf(v);
	}

	private float rowHeight() {
		// Before layout the height is 0, so a row is taken as twice the text size.
		return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize((int) (textPaint.getTextSize() * 2 * VISIBLE_ROWS), heightMeasureSpec);
		int width = resolveSize((int) (textPaint.getTextSize() * 4), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		// Rows two away are drawn as well, so a row sliding in during a drag is already visible.
		for (int i = -2; i <= 2; i++) {
			int v = value + i;
			if (v < minValue || v > maxValue) {
				continue;
			}
			textPaint.setColor(i == 0 && dragOffset == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the glyphs on the row's middle,
			// since ascent is negative.
			float y = centerY + i * row + dragOffset - (textPaint.ascent() + textPaint.descent()) / 2;
			canvas.drawText(textOf(v), getWidth() / 2f, y, textPaint);
		}
		canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
		canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset = event.getY() - downY;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dragging down lowers the value. With 60 px rows, a drag of +95 px rounds to 2 rows,
			// so the value drops by 2, clamped to the range.
			int rows = Math.round(dragOffset / rowHeight());
			dragOffset = 0;
			setValue(value - rows, true);
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
