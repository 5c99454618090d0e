/*
 * Loader that sends a delete or undo-delete request for one service in the background and returns
 * the server's StatusInfo.
 */
package com.sellarel.service.request;

import android.content.Context;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseAsyncLoader;

public class DeleteServiceLoader extends BaseAsyncLoader {

    private String token;
    private int serviceId;
    /**
     * Defaults to false, so the request sends "N" unless setDelete(true) is called before loading
     * starts; setDelete returns the loader for chaining.
     */
    private boolean delete;

    public DeleteServiceLoader(Context context, String token, int serviceId) {
        super(context);
        this.token = token;
        this.serviceId = serviceId;
    }

    @Override
    public Object loadInBackground() {
        return deleteService();
    }

    public StatusInfo deleteService() {
        return RequestFactory.create(ServiceApi.class).deleteService(token, serviceId, delete ? "Y" : "N");
    }

    public DeleteServiceLoader setDelete(boolean delete) {
        this.delete = delete;
        return this;
    }
}
