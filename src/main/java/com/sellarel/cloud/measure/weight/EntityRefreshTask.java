/*
 * Task listener that runs after a cache refresh completes and reloads the result fragment's weight
 * entity by its measure UID.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;

class EntityRefreshTask extends TaskListener {
    final WeightResultFragment fragment;

    EntityRefreshTask(WeightResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(int taskId, StatusInfo info) {
        super.onPostExecute(taskId, info);
        // The entity can become null if no record matches the UID, and no views are redrawn here.
        fragment.entity = fragment.weightManager.queryByMeasureUID(fragment.measureUID);
    }
}
