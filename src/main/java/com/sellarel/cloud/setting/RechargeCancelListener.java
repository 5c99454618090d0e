/*
 * Cancel action for the recharge dialog: it only dismisses the dialog it is given.
 */
package com.sellarel.cloud.setting;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class RechargeCancelListener implements OnClickListener {
    final RechargeRecordActivity activity;

    RechargeCancelListener(RechargeRecordActivity rechargeRecordActivity) {
        this.activity = rechargeRecordActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
