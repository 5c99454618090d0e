/*
 * Puts ViewPager's touch handling behind a flag: while paging is disabled both touch methods
 * return false without calling ViewPager, so drags never reach it and children still get their
 * touches.
 */
package com.sellarel.component.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class PageEnableViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public PageEnableViewPager(Context context) {
		super(context);
	}

	public PageEnableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect from the next touch event.
	 */
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}
}
