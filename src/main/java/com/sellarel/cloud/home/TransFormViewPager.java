package com.sellarel.cloud.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that keeps its adapter and current page where its accessibility delegate reads them,
 * and lets a subclass set the page offset and the number of pages kept off screen.
 */
public class TransFormViewPager extends ViewPager {

	PagerAdapter adapter;
	int currentItem;

	public TransFormViewPager(Context context) {
		super(context);
		init();
	}

	public TransFormViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ViewCompat.setAccessibilityDelegate(this, new TransFormViewPagerAccessibilityDelegate(this));
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
		currentItem = getCurrentItem();
	}

	/**
	 * A negative offset lets the neighbouring pages show beside the current one.
	 */
	public void setPageOffset(int offset) {
		setPageMargin(offset);
	}

	public void setOffscreenPageCount(int count) {
		setOffscreenPageLimit(count);
	}
}
