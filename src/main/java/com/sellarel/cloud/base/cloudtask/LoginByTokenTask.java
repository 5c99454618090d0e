/*
 * Calls AccountService.logout with the stored access token and returns the server status. As a
 * plain BaseTask it gets no ApiTask session handling. TaskLauncher.startLogin starts it.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;

/**
 * 需要传递当前的accessToken<br>
 * 以cloudtask的方式执行退出
 *
 */
public class LoginByTokenTask extends BaseTask {

    private String accessToken;

    @Override
    protected Object doInBackground(Void... params) {
        return doRequest(params);
    }

    public LoginByTokenTask(String accessToken) {
        super(0);
        this.accessToken = accessToken;
    }

    @Override
    protected StatusInfo doRequest(final Void... params) {

        return RequestFactory.create(AccountService.class).logout(accessToken);
    }

}
