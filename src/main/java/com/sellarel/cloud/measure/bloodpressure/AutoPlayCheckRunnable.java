/*
 * Sets the fragment's auto-play checkbox from the account's stored blood pressure auto-play flag,
 * passing true as the default.
 */
package com.sellarel.cloud.measure.bloodpressure;

import com.sellarel.cloud.base.account.AccountPreferences;

class AutoPlayCheckRunnable implements Runnable{
    final BloodPressureMeasureFragment fragment;
    AutoPlayCheckRunnable(BloodPressureMeasureFragment bloodPressureMeasureFragment2) {
        fragment = bloodPressureMeasureFragment2;
    }

    @Override
    public void run() {
        boolean autoPlay = AccountPreferences.findConfig().getAccountFlagBpAutoPlay(true);
        fragment.autoPlayCheckBox.setChecked(autoPlay);
    }
}
