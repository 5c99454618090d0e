/*
 * Background API call that works like the login task but posts the access token to the logout
 * endpoint; a defender error also switches push off through DefenderServiceManager.
 */
package com.sellarel.cloud.base.youzan.login;

import com.sellarel.cloud.base.cloudtask.ApiTask;
import com.sellarel.cloud.base.defender.DefenderServiceManager;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

/**
 * 有赞登出接口调用
 *
 */
public class YouzanLogoutTask extends ApiTask {

    private final String accessToken;

    public YouzanLogoutTask(String accessToken){
        super(0);
        this.accessToken = accessToken;
    }

    @Override
    protected StatusInfo doRequest(Void... params) {
        // The constructor's token is sent unchanged as access_token, and the result is narrowed to
        // JsonResponse in the same way as the login call.
        return (JsonResponse) RequestFactory.create(YouzanService.class).logout(accessToken);
    }

    @Override
    protected void handleResultError(StatusInfo result) {

    }

    @Override
    protected void handleDefenderError() {
        DefenderServiceManager.getInstance().setPushEnabled(false);
    }
}
