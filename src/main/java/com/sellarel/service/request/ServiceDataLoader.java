/*
 * Loader that fetches one service's detail through getServiceData and returns the StatusInfo from
 * loadInBackground.
 */
package com.sellarel.service.request;

import android.content.Context;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseAsyncLoader;

public class ServiceDataLoader extends BaseAsyncLoader {

    private String token;
    private int serviceId;

    public ServiceDataLoader(Context context, String token, int serviceId) {
        super(context);
        this.token = token;
        this.serviceId = serviceId;
    }

    @Override
    public Object loadInBackground() {
        return request();
    }


    /**
     * Called directly, it blocks the caller's thread until the response arrives.
     */
    public StatusInfo request() {
        return RequestFactory.create(ServiceApi.class).getServiceData(token, serviceId);
    }
}
