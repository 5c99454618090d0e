/*
 * Shows the attached pager's current page, counted from one, and its page count in two text views,
 * refreshed by setViewPager and on each page selection.
 */
package com.sellarel.component.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two texts in a row following a ViewPager: the current page number and the page count, as
 * "3" and "/ 10".
 */
public class IcsLinearTwoViewForPageIndicator extends LinearLayout {
	private final TextView currentView;
	private final TextView countView;
	private ViewPager viewPager;

	public IcsLinearTwoViewForPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		currentView = new TextView(context);
		currentView.setTextSize(18);
		countView = new TextView(context);
		addView(currentView);
		addView(countView);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				update();
			}
		});
		// Shows the numbers at once, before any page change.
		update();
	}

	private void update() {
		// The count is read from the adapter each time; with no adapter or no pages both texts
		// show 0, otherwise index 2 of 10 shows 3 and / 10.
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		currentView.setText(String.valueOf(count == 0 ? 0 : viewPager.getCurrentItem() + 1));
		countView.setText(" / " + count);
	}
}
