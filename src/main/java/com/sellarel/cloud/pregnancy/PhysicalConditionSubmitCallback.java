package com.sellarel.cloud.pregnancy;

import com.sellarel.mcloud.base.task.TaskCallback;

/**
 * Closes the screen only on code 0. Any other code keeps it open with the answers intact.
 */
class PhysicalConditionSubmitCallback implements TaskCallback {

    final /* synthetic */ ActivityPhysicalCondition this$0;

    PhysicalConditionSubmitCallback(ActivityPhysicalCondition this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onTaskEvent(int isSucc, Object result) {
        if (isSucc == 0) {
            this.this$0.finish();
        }
    }
}
