/*
 * Supplies a plain ScrollView as the content that PullToRefreshBase wraps, created from the base
 * constructor through createRefreshableView.
 */
package com.sellarel.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView.
 */
public class PullToRefreshScrollViewApi21 extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollViewApi21(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}
}
