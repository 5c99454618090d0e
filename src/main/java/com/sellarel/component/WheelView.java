/*
 * Keeps a list of strings and an index into it, and setItems and setSelectedIndex clamp that index
 * to the list. onDraw puts the selected row at the vertical centre, with neighbours above and
 * below, all shifted by the live drag offset. onTouchEvent records that offset while dragging and,
 * on release, turns it into a whole number of rows and moves the index. rowHeight links drawing
 * and touch, at a fifth of the view's height once laid out.
 */
package com.sellarel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical text wheel drawn on a canvas: five rows with the selected one in the middle between
 * two lines. Dragging moves the selection row by row; on release it settles on a whole row within
 * the list and reports startValue + index with the item text.
 */
public class WheelView extends View {
	private static final int VISIBLE_ROWS = 5;

	private final List<String> items = new ArrayList<String>();
	private int selectedIndex;
	private int startValue;
	private ValueChangeAdapter valueChangeListener;
	private float downY;
	private float dragOffset;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setItems(List<String> items) {
		this.items.clear();
		this.items.addAll(items);
		// Re-clamps the old index against the new list.
		setSelectedIndex(selectedIndex);
	}

	public void setSelectedIndex(int index) {
		// An empty list keeps index 0, so reading items at selectedIndex needs a non-empty list.
		selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(items.size() - 1, index));
		invalidate();
	}

	public void setStartValue(int startValue) {
		this.startValue = startValue;
	}

	public void setValueChangeListener(ValueChangeAdapter listener) {
		valueChangeListener = listener;
	}

	private float rowHeight() {
		// Before layout the height is 0, so it falls back to twice the text size, the row size
		// onMeasure asks for.
		return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize((int) (textPaint.getTextSize() * 2 * VISIBLE_ROWS), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		int middle = VISIBLE_ROWS / 2;
		// Goes one row beyond each visible edge, so a row sliding in during a drag is already
		// painted.
		for (int i = -middle - 1; i <= middle + 1; i++) {
			int index = selectedIndex + i;
			if (index < 0 || index >= items.size()) {
				continue;
			}
			float y = centerY + i * row + dragOffset;
			// Only the centre row at rest is black; every row turns grey while a drag is under
			// way.
			textPaint.setColor(i == 0 && dragOffset == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(items.get(index), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
		canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
		canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset = event.getY() - downY;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A downward drag is positive and moves to earlier items: with a row height of 40 and
			// a drag of +90, round(2.25) = 2, so index 7 becomes 5, and the clamp stops at either
			// end.
			int rows = Math.round(dragOffset / rowHeight());
			dragOffset = 0;
			int old = selectedIndex;
			setSelectedIndex(selectedIndex - rows);
			// The listener is told only when the clamped index actually changed.
			if (old != selectedIndex && valueChangeListener != null) {
				valueChangeListener.onValueChanged(startValue + selectedIndex, items.get(selectedIndex));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
