package com.sellarel.cloud.base.defender;

import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.defender.CloudPush;

/**
 * Keeps the handler and the push so the callback can post later.
 */
class DueNotificationCallback implements TaskCallback {
    final ForegroundPushHandler handler;
    final CloudPush ex;

    DueNotificationCallback(ForegroundPushHandler handler, CloudPush ex) {
        this.handler = handler;
        this.ex = ex;
    }

    @Override
    public void onTaskEvent(int taskCode, Object taskData) {
        // Only task code 0 posts the notification. Any other code is ignored.
        if (taskCode == 0) {
            PushDispatcher.createNotification(this.ex);
        }

    }
}
