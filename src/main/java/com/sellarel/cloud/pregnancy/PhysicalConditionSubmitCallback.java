/*
 * Closes the physical-condition screen only when the upload reports code 0; any other code leaves
 * it open.
 */
package com.sellarel.cloud.pregnancy;

import com.sellarel.mcloud.base.task.TaskCallback;

class PhysicalConditionSubmitCallback implements TaskCallback {

    final ActivityPhysicalCondition activity;

    PhysicalConditionSubmitCallback(ActivityPhysicalCondition activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskEvent(int eventCode, Object result) {
        if (eventCode == 0) {
            this.activity.finish();
        }
    }
}
