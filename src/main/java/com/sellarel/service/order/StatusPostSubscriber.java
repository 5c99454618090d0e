/*
 * Performs the post for ServiceRepository.postStatus and its flag overloads. On subscription it
 * calls ServiceApi.deleteServiceWithReason with the token, id, status string and reason, and emits
 * the raw response unmapped.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class StatusPostSubscriber implements OnSubscribe<StatusInfo> {

    final String token;

    final int id;

    final String status;

    final String reason;

    /**
     * charge is stored as status. The flag overloads pass "Y" or "N" here, and one of them passes
     * a null reason.
     */
    StatusPostSubscriber(String accessToken,
                         int serviceId, String charge, String reason) {
        token = accessToken;
        id = serviceId;
        status = charge;
        this.reason = reason;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .deleteServiceWithReason(token, id, status, reason);
        subscriber.onNext(baseResult);
        subscriber.onCompleted();
    }

}
