/*
 * Loader that requests a service's messages or comments, optionally filtered by message type and
 * paged by an end time.
 */
package com.sellarel.service.request;

import android.content.Context;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseAsyncLoader;

public class MessageListLoader extends BaseAsyncLoader {

    private String token;
    private int serviceId;
    private Integer msgType;
    /**
     * Null until setEndTime is called; both setters return the loader for chaining and are only
     * read when request() runs, so they must be called before loading starts.
     */
    private Integer endTime;

    public MessageListLoader(Context context, String token, int serviceId, Integer msgType) {
        super(context);
        this.token = token;
        this.serviceId = serviceId;
        this.msgType = msgType;
    }

    @Override
    public Object loadInBackground() {
        return request();
    }

    public MessageListLoader setMsgType(Integer msgType){
        this.msgType=msgType;
        return this;
    }

    public MessageListLoader setEndTime(Integer endTime){
        this.endTime=endTime;
        return this;
    }

    public StatusInfo request() {
        return RequestFactory.create(ServiceApi.class).getServiceMessages(token, serviceId,msgType,endTime);
    }
}
