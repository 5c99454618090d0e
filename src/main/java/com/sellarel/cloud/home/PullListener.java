package com.sellarel.cloud.home;

import android.widget.ListView;

import com.sellarel.component.pulltorefresh.OnPullRefreshListener;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;

/**
 * Maps pull gestures onto the owning fragment's refresh and load-more methods.
 */
class PullListener implements OnPullRefreshListener<ListView> {
    final FragmentListActiveEvent owner;

    PullListener(FragmentListActiveEvent owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDown(PullToRefreshBase<ListView> refreshView) {
        // true scrolls the list while refreshing.
        owner.updateListData(true);
    }

    @Override
    public void onPullUp(PullToRefreshBase<ListView> refreshView) {
        owner.loadMoreData();
    }
}
