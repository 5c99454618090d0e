/*
 * Background API call that posts the access token given to the constructor to the login endpoint
 * through the request factory; a defender error switches push off through DefenderServiceManager.
 */
package com.sellarel.cloud.base.youzan.login;

import com.sellarel.cloud.base.cloudtask.ApiTask;
import com.sellarel.cloud.base.defender.DefenderServiceManager;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

/**
 * 有赞登录接口调用
 *
 */
public class YouzanLoginTask extends ApiTask {

    private final String accessToken;

    public YouzanLoginTask(String accessToken){
        super(0);
        this.accessToken = accessToken;
    }

    @Override
    protected StatusInfo doRequest(Void... params) {
        // The service returns a StatusInfo that is cast to JsonResponse, so the call built by the
        // factory must return that type or a ClassCastException follows.
        return (JsonResponse) RequestFactory.create(YouzanService.class).login(accessToken);
    }

    @Override
    protected void handleResultError(StatusInfo result) {

    }

    @Override
    protected void handleDefenderError() {
        DefenderServiceManager.getInstance().setPushEnabled(false);
    }
}
