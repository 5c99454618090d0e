package com.sellarel.service;

import com.sellarel.framework.Logger;
import com.sellarel.service.model2.MessageClosedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Each run decrements the message countdown by the seconds since the last run, at least one. While
 * it stays positive and autoRefresh is on, refreshTask is posted again 1000 ms later.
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

        // period gives the whole seconds elapsed since the last run (at least 1), so late runs catch up.
        long period = System.currentTimeMillis() - fragment.lastRefreshTime;
        Logger.trace("MessageDetailFragment", "period:" + period);

        int elapsed = fragment.lastRefreshTime > 0 ? (int) Math.max(1, Math.round(period / 1000.0)) : 1;
        fragment.message.setLeftTime(fragment.message.getLeftTime() - elapsed);

        if (fragment.message.getLeftTime() > 0 && fragment.autoRefresh) {
            // 每秒重新调度一次倒计时
            if (fragment.handlerRef.get() != null) {
                // Removing before posting leaves at most one pending tick.
                fragment.handlerRef.get().removeCallbacks(fragment.refreshTask);
                fragment.handlerRef.get().postDelayed(fragment.refreshTask, 1000);
                fragment.lastRefreshTime = System.currentTimeMillis();
            }
        } else if (fragment.message.getMsgType() == 8 && fragment.message.getLeftTime() <= 0) {
            fragment.message.setClosed(true);
            EventBus.getDefault().post(new MessageClosedEvent());
        }

    }
}
