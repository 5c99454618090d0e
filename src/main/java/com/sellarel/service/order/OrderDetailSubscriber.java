/*
 * Backs fetchOrderDetail. On subscription it calls ServiceApi.getNoticeList with the token and
 * three Integer values and emits the response, which ResultToOrderMapper parses into a NoticeList.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class OrderDetailSubscriber implements OnSubscribe<StatusInfo> {

    final String token;

    final Integer orderId;

    final Integer serviceId;

    final Integer type;

    /**
     * Field names differ from parameter names: subscribeId is stored as orderId, maxOrderId as
     * serviceId and orderCount as type, and call passes them in that order.
     */
    OrderDetailSubscriber(String accessToken,
                          Integer subscribeId, Integer maxOrderId, Integer orderCount) {
        token = accessToken;
        orderId = subscribeId;
        serviceId = maxOrderId;
        type = orderCount;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .getNoticeList(token, orderId, serviceId, type);
        subscriber.onNext(baseResult);
        subscriber.onCompleted();
    }

}
