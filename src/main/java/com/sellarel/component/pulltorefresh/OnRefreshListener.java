package com.sellarel.component.pulltorefresh;

import android.view.View;

/**
 * Told of each state a user's pull goes through, with the end it was pulled from.
 */
public interface OnRefreshListener<V extends View> {

	void onPullEvent(PullToRefreshBase<V> refreshView, PullRefreshState state, PullMode direction);
}
