/*
 * Handles the bill request started by RechargeRecordActivity. On status code 0 it loads the bills
 * into the adapter, updates the current account from the same response and refreshes the balance;
 * any other code shows an error dialog. Nothing happens once the activity is finishing.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.Bill;

class RechargeTask extends TaskListener {
    final RechargeRecordActivity activity;

    RechargeTask(RechargeRecordActivity rechargeRecordActivity) {
        this.activity = rechargeRecordActivity;
    }

    @Override
    public void onPostExecute(int eventCode, StatusInfo result) {
        super.onPostExecute(eventCode, result);
        if (!activity.isFinishing()) {
            if (result.getCode() == 0) {
                // A code of 0 is taken to mean the result is a JsonResponse carrying both the bill
                // data and the account data.
                JsonResponse jsonResponse = (JsonResponse) result;
                activity.adapter.setBills(Bill.createBill(jsonResponse.getJson()));
                // The account is updated before refreshBalance so the labels read the new balance
                // and coupon count.
                Account.updateAccount(jsonResponse, AccountProxy.getInstance().getCurrentAccount());
                activity.refreshBalance();
            } else {
                ErrorDialogManager.showErrorCodeDialog(activity.getBaseContext(), 11, result.getCode(), true);
            }
        }
    }
}
