/*
 * Draws an underline below each selected tab of the TabPageIndicator row, and redraws it whenever
 * the selection moves.
 */
package com.sellarel.component.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab indicator of the record screens: a TabPageIndicator whose selected tab is underlined.
 */
public class TabPageRecordIndicator extends TabPageIndicator {
	private final android.graphics.Paint underline = new android.graphics.Paint();

	public TabPageRecordIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		underline.setColor(0xFFF05A8C);
		// A HorizontalScrollView, as a ViewGroup, skips onDraw unless it is told that it draws.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
		// The first child is the tab row that the parent constructor added.
		android.view.ViewGroup tabs = (android.view.ViewGroup) getChildAt(0);
		for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
			android.view.View tab = tabs.getChildAt(i);
			if (tab.isSelected()) {
				// The bar is 2 dp tall and sits on the bottom edge.
				float height = 2 * getResources().getDisplayMetrics().density;
				canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), underline);
			}
		}
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		invalidate();
	}
}
