/*
 * Supplies a plain RecyclerView as the wrapped view; the base constructor calls
 * createRefreshableView before this class's constructor body runs.
 */
package com.sellarel.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;

/**
 * Pull to refresh around a RecyclerView.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		return new RecyclerView(context);
	}
}
