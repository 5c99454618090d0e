/*
 * Handles the pay dialog's confirm button. It runs the builder's positive listener, reads the
 * amount, and passes the amount to amountCallback only if it is non-empty and at least 1.
 */
package com.sellarel.cloud.setting;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.sellarel.framework.util.ToastUtils;

class PayConfirmListener implements OnClickListener {
    final PayDialog.Builder builder;
    final PayDialog dialog;

    PayConfirmListener(PayDialog.Builder builder, PayDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    /**
     * Text that cannot be parsed, such as ".", counts as 0, so it falls below the minimum and
     * shows the minimum-amount toast instead of throwing.
     */
    private static double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // In RechargeRecordActivity the positive listener is what installs amountCallback, so it
        // must run before the null check below.
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        builder.amount = builder.amountEdit.getText().toString();
        if (builder.amountCallback != null) {
            if (TextUtils.isEmpty(builder.amount)) {
                ToastUtils.show(builder.context, "请输入充值金额");
            } else if (parseAmount(builder.amount) < 1.0) {
                ToastUtils.show(builder.context, "起充金额最少为1元");
            } else {
                builder.amountCallback.showError(builder.amount);
            }
        }
    }
}
