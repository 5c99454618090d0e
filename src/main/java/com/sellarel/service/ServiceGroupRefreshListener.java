/*
 * Reacts to pull gestures on the service group list. When a pull from the end reaches RESET, it
 * posts a last-updated label update and asks the fragment to reload with all set to false. Every
 * event, whatever its state, is marked complete at once.
 */
package com.sellarel.service;

import android.support.v7.widget.RecyclerView;

import com.sellarel.component.pulltorefresh.OnRefreshListener;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullRefreshState;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;

/**
 * 刷新监听器，供内部调用。
 */
class ServiceGroupRefreshListener implements OnRefreshListener<RecyclerView> {
    final ServiceGroupFragment fragment;

    ServiceGroupRefreshListener(ServiceGroupFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullRefreshState state, PullMode direction) {
        if (state == PullRefreshState.RESET && direction == PullMode.PULL_FROM_END) {
            fragment.binding.recyclerView.post(new ServiceGroupRefreshRunnable(this));
            fragment.reloadServices(false);
        }
        refreshView.onRefreshComplete();
    }
}
