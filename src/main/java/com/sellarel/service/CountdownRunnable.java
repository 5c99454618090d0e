package com.sellarel.service;

import com.sellarel.framework.Logger;
import com.sellarel.service.model2.CountdownFinishedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Each run decrements the message countdown by one. While it stays positive and autoRefresh is on,
 * refreshTask is posted again 1000 ms later.
 */
class CountdownRunnable implements Runnable {
    final MessageProcessFragment fragment;

    CountdownRunnable(MessageProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A null handler reference stops the ticking.
        if (fragment.handlerRef == null) {
            return;
        }

        Logger.trace("MessageDetailFragment", "period:" + (System.currentTimeMillis() - fragment.lastRefreshTime));

        fragment.message.setCountdown(fragment.message.getCountdown() - 1);

        if (fragment.message.getCountdown() > 0 && fragment.autoRefresh) {
            // 每秒重新调度一次倒计时
            if (fragment.handlerRef.get() != null) {
                // Removing before posting leaves at most one pending tick.
                fragment.handlerRef.get().removeCallbacks(fragment.refreshTask);
                fragment.handlerRef.get().postDelayed(fragment.refreshTask, 1000);
                fragment.lastRefreshTime = System.currentTimeMillis();
            }
        } else if (fragment.message.getStatus() == 8 && fragment.message.getCountdown() <= 0) {
            fragment.message.markEnded(true);
            EventBus.getDefault().post(new CountdownFinishedEvent());
        }

    }
}
