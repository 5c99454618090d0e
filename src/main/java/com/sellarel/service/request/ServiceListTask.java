/*
 * Task that lists the user's services, optionally filtered by a ServiceType.
 */
package com.sellarel.service.request;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;

public class ServiceListTask extends BaseTask {

    private String token;
    private ServiceType type;

    public ServiceListTask(String token, ServiceType type) {
        super(0);
        this.token = token;
        this.type = type;
    }


    @Override
    protected StatusInfo doRequest(Void... params) {
        // A null type and all both send null, so only normal and system filter, sent as the enum
        // constant's name.
        return RequestFactory.create(ServiceApi.class).getServiceListByType(token, type != null && type != ServiceType.all ? type.toString() : null);
    }
}
