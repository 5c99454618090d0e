/*
 * Listener for the refresh that shareMeasure starts; it keeps its controller and adds nothing to
 * TaskListener.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import com.sellarel.mcloud.base.task.TaskListener;

class ShareCallbackTask extends TaskListener {
    final EarTemperatureShareController controller;

    ShareCallbackTask(EarTemperatureShareController controller) {
        this.controller = controller;
    }
}
