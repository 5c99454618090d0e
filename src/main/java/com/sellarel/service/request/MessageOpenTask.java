/*
 * Task that posts a token, service id, data id and type to the messageOpen endpoint and returns
 * the server's StatusInfo.
 */
package com.sellarel.service.request;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;

public class MessageOpenTask extends BaseTask {

    private String token;
    private int serviceId;
    private String dataId;
    private String type;

    public MessageOpenTask(String token, int serviceId, String dataId, String type) {
        super(0);
        this.token = token;
        this.serviceId = serviceId;
        this.dataId = dataId;
        this.type = type;
    }

    /**
     * All four values are fixed at construction, and the Void params are ignored.
     */
    @Override
    protected StatusInfo doRequest(Void... params) {
        return RequestFactory.create(ServiceApi.class).openMessage(token, serviceId, dataId, type);
    }
}
