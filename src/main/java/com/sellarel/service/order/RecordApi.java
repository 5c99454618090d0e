package com.sellarel.service.order;

import b.c.f;
import b.g_2;
import b.h_2;
import b.r;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.network.rx.Transformers;
import com.sellarel.service.api.ServiceCommentApi;
import com.sellarel.service.model.MessageComment;

public class RecordApi  {

    public static g_2<MessageComment> fetchRecord(final String accessToken, final int serviceId, final String dataId) {
        g_2<StatusInfo> sampleObservable = g_2
                .a(new h_2<StatusInfo>() {
                    @Override
                    public void a(r<? super StatusInfo> subscriber) {
                        ServiceCommentApi serviceDetailApi = RequestFactory.create(ServiceCommentApi.class);
                        // No null or status-code check is made; whatever fetchComment returns is
                        // passed on.
                        StatusInfo baseResult = serviceDetailApi.fetchComment(accessToken, serviceId, dataId);
                        subscriber.a_(baseResult);
                        subscriber.k_();
                    }
                });
        return sampleObservable
                .d(new f<StatusInfo, MessageComment>() {
                    @Override
                    public MessageComment a(StatusInfo baseResult) {
                        // The result must be a JsonResponse; anything else fails with
                        // ClassCastException, and null fails on getJson.
                        JsonResponse result = (JsonResponse) baseResult;
                        return MessageComment.fromJson(result.getJson());
                    }
                })
                .a(Transformers.applySchedulers());
    }
}
