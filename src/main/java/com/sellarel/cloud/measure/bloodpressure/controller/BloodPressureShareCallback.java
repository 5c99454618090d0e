/*
 * Task listener handed to the statistics refresh that BloodPressureShareController.shareRecord
 * starts. It holds that controller and overrides no callbacks.
 */
package com.sellarel.cloud.measure.bloodpressure.controller;

import com.sellarel.mcloud.base.task.TaskListener;

class BloodPressureShareCallback extends TaskListener {

    final BloodPressureShareController controller;

    BloodPressureShareCallback(BloodPressureShareController controller) {
        super();
        this.controller = controller;
    }

}
