/*
 * Backs fetchSingleRecord. On subscription it calls ServiceApi.getServiceData with the token and
 * the int id and emits that one response, which ResultToSingleMapper parses into a single
 * ConsultService.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class SingleRecordSubscriber implements OnSubscribe<StatusInfo> {

    final String token;

    final int id;

    SingleRecordSubscriber(String accessToken, int subscribeId) {
        token = accessToken;
        id = subscribeId;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .getServiceData(token, id);
        // Unlike DepartmentListSubscriber, there is no null check here, so a null response goes
        // straight to the mapper.
        subscriber.onNext(baseResult);
        subscriber.onCompleted();
    }

}
