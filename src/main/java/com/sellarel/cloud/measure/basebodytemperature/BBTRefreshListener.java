package com.sellarel.cloud.measure.basebodytemperature;

import com.sellarel.mcloud.util.OnFinishedListener;

class BBTRefreshListener implements OnFinishedListener {
    final BodyTemperatureInputFragment fragment;

    BBTRefreshListener(BodyTemperatureInputFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reloads the input fragment's data when the awaited work is done.
     */
    @Override
    public void onFinished() {
        fragment.refreshData();
    }
}
