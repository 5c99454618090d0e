package com.sellarel.cloud.measure.basebodytemperature;

import com.sellarel.mcloud.util.OnFinishedListener;

class BBTRefreshListener implements OnFinishedListener {
    final BodyTemperatureInputFragment fragment;

    BBTRefreshListener(BodyTemperatureInputFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Saves the input fragment's reading once the confirmation is given.
     */
    @Override
    public void onFinished() {
        fragment.save();
    }
}
