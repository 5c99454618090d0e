/*
 * Sends the submission for ServiceRepository.submitInquiry. On subscription it calls
 * ServiceApi.publishComment with the six stored values and emits the raw StatusInfo, which no
 * mapper parses, so callers get the response code and body unprocessed.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class InquirySubmitSubscriber implements OnSubscribe<StatusInfo> {

    final String token;

    final Integer orderId;

    final Integer serviceId;

    final String content;

    final Integer type;

    final Integer flag;

    /**
     * The constructor takes serviceId before orderId, matching the argument order of
     * publishComment. serviceType is stored as type and serviceCode as flag.
     */
    InquirySubmitSubscriber(String accessToken, Integer serviceId, Integer orderId,
                            String content, Integer serviceType, Integer serviceCode) {
        token = accessToken;
        this.serviceId = serviceId;
        this.orderId = orderId;
        this.content = content;
        type = serviceType;
        flag = serviceCode;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .publishComment(token, serviceId, orderId,
                content, type, flag);
        subscriber.onNext(baseResult);
        subscriber.onCompleted();
    }

}
