/*
 * Carries an account and an optional callback as a login request over EventBus, where AccountProxy
 * receives it and runs a login.
 */
package com.sellarel.cloud.base.account;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;

/**
 * 通过EventBus传递的登录请求。
 */
public class AccountRequest {

    public Account account = null;
    public TaskCallback callback = null;

    /**
     * The private constructor leaves the two factory methods as the only way to build a request.
     */
    private AccountRequest() {

    }

    /**
     * 以当前账号创建不带回调的登录请求。
     */
    public static AccountRequest newCurrentRequest() {

        AccountRequest eventLogin = new AccountRequest();
        // Getting the current account here may itself start an offline login when the controller
        // holds id -1.
        eventLogin.account = AccountProxy.getInstance().getCurrentAccount();
        eventLogin.callback = null;

        return eventLogin;
    }

    /**
     * 以指定账号和回调创建登录请求。
     */
    public static AccountRequest newRequest(Account account, TaskCallback cb) {

        AccountRequest eventLogin = new AccountRequest();
        eventLogin.account = account;
        eventLogin.callback = cb;
        return eventLogin;
    }

}
