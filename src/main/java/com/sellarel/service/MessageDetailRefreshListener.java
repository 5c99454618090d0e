/*
 * Handles pull gestures on the detail list. When a pull from the top returns to RESET, it posts a
 * runnable that rewrites the last-updated label. Every event is marked complete at once, and no
 * data is reloaded here.
 */
package com.sellarel.service;

import android.support.v7.widget.RecyclerView;

import com.sellarel.component.pulltorefresh.OnRefreshListener;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullRefreshState;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;

class MessageDetailRefreshListener implements OnRefreshListener<RecyclerView> {
    final MessageDetailFragment fragment;

    MessageDetailRefreshListener(MessageDetailFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullRefreshState state, PullMode direction) {
        if (state == PullRefreshState.RESET && direction == PullMode.PULL_FROM_START) {
            fragment.binding.recyclerView.post(new MessageDetailRefreshRunnable(this));
        }

        refreshView.onRefreshComplete();
    }
}
