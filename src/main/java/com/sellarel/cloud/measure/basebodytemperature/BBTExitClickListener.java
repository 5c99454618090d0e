/*
 * Click handler for the exit button. It stops the owning fragment's timers, then dismisses the
 * given dialog and finishes the measure activity.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class BBTExitClickListener implements OnClickListener {
    final BBTDeviceMeasureFragment owner;
    final AlertDialog dialog;

    BBTExitClickListener(BBTDeviceMeasureFragment owner,
		AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 销毁所有计时器
        owner.stopTimers();
        dialog.dismiss();
        owner.measureActivity.finish();
    }

}
