/*
 * Background loader that submits text and an attachment to the service message endpoint and
 * returns the server's StatusInfo.
 */
package com.sellarel.service.request;

import android.content.Context;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseAsyncLoader;

/**
 * Loader that posts a service message through postServiceMessage, using the token, ids, text and
 * attachment given at construction.
 */
public class PublishCommentLoader extends BaseAsyncLoader {

    private String token;
    private int serviceId;
    private Integer noticeId;
    private String content;
    private Integer commentId;
    private String attachment;
    private String dataId;

    public PublishCommentLoader(Context context, String token, int serviceId, Integer noticeId, Integer commentId, String content, String attachment) {
        super(context);
        this.token = token;
        this.serviceId = serviceId;
        this.noticeId = noticeId;
        this.commentId = commentId;
        this.content = content;
        this.attachment = attachment;
    }

    @Override
    public Object loadInBackground() {
        return request();
    }

    public StatusInfo request() {
        // Arguments map by position: noticeId is sent as the doctorid field, commentId as
        // messageid and content as description.
        return RequestFactory.create(ServiceApi.class).postServiceMessage(token, serviceId, noticeId, commentId, content, attachment, dataId);
    }
}
