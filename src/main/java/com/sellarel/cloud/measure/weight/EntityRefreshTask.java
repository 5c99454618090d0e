package com.sellarel.cloud.measure.weight;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;

/**
 * After a sync, re-reads the record so a later consult tap sees its new record ID. Only the field
 * is updated; no view is redrawn.
 */
class EntityRefreshTask extends TaskListener {
    final WeightResultFragment fragment;

    EntityRefreshTask(WeightResultFragment weightresultfragment) {
        fragment = weightresultfragment;
    }

    @Override
    public void onPostExecute(int j, StatusInfo statusinfo) {
        super.onPostExecute(j, statusinfo);
        fragment.entity = fragment.weightManager.queryByMeasureUID(fragment.measureUID);
    }
}
