/*
 * Issues the ServiceApi.getServiceList request for fetchCategoryList and emits the one response,
 * which ServiceListMapper checks and parses. The request runs again on every subscription.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class DepartmentListSubscriber implements OnSubscribe<StatusInfo> {

    final String token;

    DepartmentListSubscriber(String accessToken) {
        token = accessToken;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .getServiceList(token);
        // A null response throws a NullPointerException here instead of being emitted, so the
        // mapper's getCode call never receives null from this source.
        if (baseResult == null) {
            throw new NullPointerException("baseResult == null");
        }
        subscriber.onNext(baseResult);
        subscriber.onCompleted();
    }

}
