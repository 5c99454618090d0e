package com.sellarel.component.pulltorefresh;

import android.view.View;

/**
 * Told when a refresh starts, by a pull from the start (down) or from the end (up).
 */
public interface OnRefreshListener2<V extends View> {

	void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

	void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
