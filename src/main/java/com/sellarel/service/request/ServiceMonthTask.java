/*
 * Task that fetches monthly information for one service, using the token and id given at
 * construction.
 */
package com.sellarel.service.request;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;

public class ServiceMonthTask extends BaseTask {

    private String token;
    private int serviceId;

    public ServiceMonthTask(String token, int serviceId) {
        super(0);
        this.token = token;
        this.serviceId = serviceId;
    }

    @Override
    protected StatusInfo doRequest(Void... params) {
        return RequestFactory.create(ServiceApi.class).getServiceMonth(token, serviceId);
    }
}
