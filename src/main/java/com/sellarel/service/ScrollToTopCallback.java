/*
 * Callback handed to the message list adapter along with newly appended messages. Whatever the
 * event type or data, it jumps the group list back to the first row without animation.
 */
package com.sellarel.service;

import android.support.v7.widget.LinearLayoutManager;

import com.sellarel.mcloud.base.task.TaskCallback;

class ScrollToTopCallback implements TaskCallback {
    final ServiceGroupFragment fragment;

    ScrollToTopCallback(ServiceGroupFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onTaskEvent(int type, Object data) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.binding.recyclerView.getRefreshableView().getLayoutManager();
        layoutManager.scrollToPosition(0);
    }
}
