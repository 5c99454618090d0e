/*
 * Handles pull events on the message list of a MessageProcessFragment. When a pull from the top
 * resets, it posts an update of the last-updated label, text from the fragment's
 * formatLastUpdated; on every pull event it then calls onRefreshComplete, so the view leaves its
 * refreshing state.
 */
package com.sellarel.service;

import android.support.v7.widget.RecyclerView;

import com.sellarel.component.pulltorefresh.OnRefreshListener;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullRefreshState;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements OnRefreshListener<RecyclerView> {
    final MessageProcessFragment fragment;

    PullRefreshListener(MessageProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullRefreshState state, PullMode direction) {
        if (state == PullRefreshState.RESET && direction == PullMode.PULL_FROM_START) {
            // Posting runs the label update on the list view's message queue rather than inside
            // the pull callback.
            fragment.binding.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    fragment.binding.recyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(fragment.formatLastUpdated());
                }
            });
        }

        refreshView.onRefreshComplete();

    }
}
