/*
 * Loader that fetches the detail of one message by its id in the background and returns the
 * server's StatusInfo from loadInBackground.
 */
package com.sellarel.service.request;

import android.content.Context;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseAsyncLoader;

public class MessageDataLoader extends BaseAsyncLoader {

    private String token;
    private int messageId;

    public MessageDataLoader(Context context, String token, int messageId) {
        super(context);
        this.token = token;
        this.messageId = messageId;
    }

    @Override
    public Object loadInBackground() {
        return request();
    }

    /**
     * Called directly, it blocks the caller's thread until the response arrives.
     */
    public StatusInfo request() {
        return RequestFactory.create(ServiceApi.class).getMessageData(token, messageId);
    }
}
