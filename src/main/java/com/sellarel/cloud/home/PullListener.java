/*
 * Routes pull gestures on the active-event list to the owning fragment. Pulling down loads newer
 * entries with the refreshing header shown, and pulling up loads older entries.
 */
package com.sellarel.cloud.home;

import android.widget.ListView;

import com.sellarel.component.pulltorefresh.OnRefreshListener2;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;

class PullListener implements OnRefreshListener2<ListView> {
    final FragmentListActiveEvent owner;

    PullListener(FragmentListActiveEvent owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.updateListData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loadMoreData();
    }
}
