/*
 * On a title tap, asks CloudMeasureModuleCentreRoot for the BloodSugarModule of the current
 * account, takes its cache controller and refreshes it. ServerLogTaskListener logs the reply. The
 * listener is attached only in debug builds.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.view.View;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarStatisticsController;

class TitleClickListener implements View.OnClickListener {

    final BloodSugarMeasureFragment fragment;

    TitleClickListener(BloodSugarMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The result of create is cast to BloodSugarModule, so the module registered under that
        // name must be one.
        BloodSugarStatisticsController statisticsController = ((BloodSugarModule) CloudMeasureModuleCentreRoot
                .getInstance().create(AccountProxy.getInstance().getCurrentAccount(),
                        BloodSugarModule.class.getCanonicalName(), true)).getCacheController();
        statisticsController.refresh(null, null, new ServerLogTaskListener(this));
    }
}
