/*
 * Runs the one-second countdown for MessageDetailFragment by reading and writing its handlerRef,
 * message, autoRefresh and lastRefreshTime fields. Each run reposts itself while time remains and
 * auto refresh is on, and a null handlerRef stops the chain.
 */
package com.sellarel.service;

import com.sellarel.framework.Logger;
import com.sellarel.service.model2.MessageClosedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 倒计时Runnable
 */
class MessageDetailCountdownRunnable implements Runnable {
    final MessageDetailFragment fragment;

    MessageDetailCountdownRunnable(MessageDetailFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 若被结束。
        if (fragment.handlerRef == null)
            return;

        long cur = System.currentTimeMillis();
        // period gives the whole seconds elapsed since the last run (at least 1), so late runs catch up.
        long period = cur - fragment.lastRefreshTime;
        Logger.debug("MessageDetailFragment1", "period:" + period);
        // The first run (lastRefreshTime 0) always takes one second. Later runs round the gap:
        // 2600 ms gives 3, and 300 ms gives 1 because of the floor.
        int elapsed = fragment.lastRefreshTime > 0 ? (int) Math.max(1, Math.round(period / 1000.0)) : 1;
        fragment.message.setLeftTime(fragment.message.getLeftTime() - elapsed);

        // Returning without reposting stops the ticks. Only a type 8 message that actually ran out
        // is marked closed and announced.
        if (fragment.message.getLeftTime() <= 0 || (!fragment.autoRefresh)) {

            //当剩余时间耗尽的时候，发送修改事件
            if (fragment.message.getMsgType() == 8 && fragment.message.getLeftTime() <= 0) {
                fragment.message.setClosed(true);
                //刷新服务列表
                EventBus.getDefault().post(new MessageClosedEvent());
            }

            return;
        }

        if (fragment.handlerRef.get() == null)
            return;

        // Removing first leaves at most one pending copy of the task on the queue.
        fragment.handlerRef.get().removeCallbacks(fragment.refreshTask);
        fragment.handlerRef.get().postDelayed(fragment.refreshTask, 1000);
        // The time is stamped after posting so the next run measures the real gap, including any
        // queue delay.
        fragment.lastRefreshTime = System.currentTimeMillis();
    }
}
