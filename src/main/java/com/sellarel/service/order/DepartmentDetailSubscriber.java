/*
 * Performs the department request for fetchDepartmentDetail. On subscription it calls
 * ServiceApi.getDepartmentList with the stored token and emits the single response, which
 * DepartmentListMapper then parses.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class DepartmentDetailSubscriber implements OnSubscribe<StatusInfo> {

    final String token;

    DepartmentDetailSubscriber(String accessToken) {
        token = accessToken;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .getDepartmentList(token);
        // There is no null check here, so a null response is emitted and passed to the mapper.
        subscriber.onNext(baseResult);
        subscriber.onCompleted();
    }

}
