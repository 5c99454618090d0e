/*
 * Task callback that ForegroundPushHandler hands to handleEventPush together with the push. When
 * the task reports code 0, it posts that push as a notification; any other code does nothing.
 */
package com.sellarel.cloud.base.defender;

import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.defender.CloudPush;

class DueNotificationCallback implements TaskCallback {
    final ForegroundPushHandler handler;
    final CloudPush push;

    DueNotificationCallback(ForegroundPushHandler handler, CloudPush push) {
        this.handler = handler;
        this.push = push;
    }

    @Override
    public void onTaskEvent(int taskCode, Object taskData) {
        if (taskCode == 0) {
            PushDispatcher.createNotification(this.push);
        }

    }
}
