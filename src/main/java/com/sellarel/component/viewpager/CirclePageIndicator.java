/*
 * Draws one dot per page of the attached ViewPager, fills the dot at index current, and registers
 * itself as the pager's page listener. Page selections from the pager and calls to setCurrentItem
 * update current and redraw. Every pager event is passed on to the optional listener.
 */
package com.sellarel.component.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int current;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			// Detaches from the previous pager, so a replaced pager no longer drives this
			// indicator.
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setCurrentItem(int item) {
		current = item;
		// The pager is moved only when its item differs, and its onPageSelected then sets current
		// again.
		if (viewPager != null && viewPager.getCurrentItem() != item) {
			viewPager.setCurrentItem(item);
		}
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		if (viewPager != null) {
			current = viewPager.getCurrentItem();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float radius = 3 * getResources().getDisplayMetrics().density;
		float gap = radius * 4;
		// Dots sit four radii apart, centred: with radius 6 px, 5 pages and a width of 200 px,
		// startX is (200 - 96) / 2 = 52 and the dots fall at 52, 76, 100, 124 and 148.
		float startX = (getWidth() - gap * (count - 1)) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// The other pages get half-transparent white.
			paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(startX + i * gap, y, radius, paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
