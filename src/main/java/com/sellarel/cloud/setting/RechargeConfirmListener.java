/*
 * Positive listener for the recharge dialog. On each confirm click it gives the builder a new
 * PayAmountCallback tied to this dialog, which PayConfirmListener then calls with the amount once
 * it passes validation.
 */
package com.sellarel.cloud.setting;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class RechargeConfirmListener implements OnClickListener {
    final RechargeRecordActivity activity;
    final PayDialog.Builder mDialog;

    RechargeConfirmListener(RechargeRecordActivity rechargeRecordActivity, PayDialog.Builder mDialog) {
        this.activity = rechargeRecordActivity;
        this.mDialog = mDialog;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mDialog.setAmountCallback(new PayAmountCallback(this, dialog));
    }
}
