/*
 * Dialog click listener that, when clicked, stores 0 as the main guide dialog display value for
 * the account it was built with. HomePresenter.checkAccountStatus shows no dialog for a 0.
 */
package com.sellarel.cloud.home;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.mcloud.base.data.bean.Account;

class AccountSwitchListener implements GlobalDialogUtil.OnGlobalClickListener {
    final HomePresenter presenter;
    final Account account;

    AccountSwitchListener(HomePresenter homePresenter, Account account) {
        presenter = homePresenter;
        this.account = account;
    }

    @Override
    public void onClick() {
        AccountPreferences.findConfig().setMainGuideDialogDisplay(account.getId(), 0);
    }
}
