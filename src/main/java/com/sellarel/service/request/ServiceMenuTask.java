/*
 * Task that requests the sub-service menu of one service, keeping the token and service id in a
 * map until the request runs.
 */
package com.sellarel.service.request;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;

import java.util.HashMap;
import java.util.Map;

public class ServiceMenuTask extends BaseTask {

    private Map<String, Object> params = new HashMap<>();

    public ServiceMenuTask(String token,int sid){
        super(0);
        params.put("access_token",token);
        params.put("serviceid",sid);
    }

    @Override
    protected StatusInfo doRequest(Void... params) {
        // The Void parameter shadows the field, hence this.params, and the Integer cast is unboxed
        // to the int that getServiceMenu takes.
        return RequestFactory
                .create(ServiceApi.class)
                .getServiceMenu((String) this.params.get("access_token"),(Integer)this.params.get("serviceid"));
    }

}
