/*
 * Task listener that handles the end of an account save request. After the base listener runs, a
 * response code of 0 either refetches the current account's details or hands the account to the
 * fragment to save, chosen by the account's tag. Any other code does nothing more.
 */
package com.sellarel.cloud.measure.weight;

import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;

class AccountSaveListener extends TaskListener {

    final WeightInputFragment page;

    final Account account;

    AccountSaveListener(WeightInputFragment fragment, Account account) {
        page = fragment;
        this.account = account;
    }

    @Override
    public void onPostExecute(int taskId, StatusInfo info) {
        super.onPostExecute(taskId, info);
        // The info is cast to JsonResponse, so another StatusInfo type throws ClassCastException
        // and a null info throws NullPointerException.
        switch (((JsonResponse) info).getCode()) {
            case 0:
                // TextUtils.equals also accepts a null tag, which is not "update" and so leads to
                // page.saveAccount.
                if (TextUtils.equals(account.getTag(), "update")) {
                    AccountProxy.getInstance().requestCurrentAccountDetail();
                } else {
                    page.saveAccount(account);
                }

                return;

            default:
                return;
        }
    }
}
