package com.sellarel.component.viewpager;

import android.support.v4.view.ViewPager;

/**
 * A view that follows a ViewPager's pages and passes the pager's page events on.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/** Rebuilds the indicator after the pager's adapter changed. */
	void notifyDataSetChanged();
}
