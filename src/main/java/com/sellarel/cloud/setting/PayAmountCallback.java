/*
 * Receives the validated top-up amount through showError, called by the pay dialog's confirm
 * button. It closes the dialog and opens PaymentActivity with a top-up Order priced at that
 * amount, using the current account's access token. RechargeConfirmListener creates a new instance
 * on each confirm click.
 */
package com.sellarel.cloud.setting;

import android.content.DialogInterface;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.data.bean.java.Order.OrderType;
import com.sellarel.mcloud.paymethod.PaymentActivity;

class PayAmountCallback implements ErrorView {
    final RechargeConfirmListener parent;
    final DialogInterface dialog;

    PayAmountCallback(RechargeConfirmListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void showError(String msg) {
        // A null amount does nothing and leaves the dialog open.
        if (msg != null) {
            dialog.dismiss();
            Order order = new Order();
            // PayConfirmListener has already parsed the amount text as a number of at least 1, so
            // "12.5" gives a price of 12.5 here.
            order.setPrice(Float.valueOf(msg)).setType(OrderType.TopUp).setDesc("会员充值");
            // A missing account or a null token is sent as "".
            order.setAccessToken(AccountProxy.getInstance().getCurrentAccount() == null || AccountProxy.getInstance().getCurrentAccount().getAccessToken() == null ? "" : AccountProxy.getInstance().getCurrentAccount().getAccessToken());
            StatisticManager.clearPages();
            PaymentActivity.start(parent.activity, order);
        }
    }
}
