/*
 * Runs after a body-temperature cache refresh started by PregnancyPresenter.onTemperatureRecorded,
 * and writes the entered temperature into the presenter's view model as text.
 */
package com.sellarel.cloud.prepregnant;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;

class BodyTemperatureSubscriber extends TaskListener {

    final PregnancyPresenter presenter;
    final float bodyTemperature;

    BodyTemperatureSubscriber(PregnancyPresenter presenter, float bodyTemperature) {
        this.presenter = presenter;
        this.bodyTemperature = bodyTemperature;
    }

    @Override
    public void onPostExecute(int type, StatusInfo statusInfo) {
        super.onPostExecute(type, statusInfo);
        // Only status code 0 updates the model, so any other code leaves the previous temperature
        // text in place.
        if (statusInfo.getCode() == 0) {
            presenter.model.setTemperature(String.valueOf(bodyTemperature));
        }
    }
}
