package com.sellarel.service.order;

import b.h_2;
import b.r;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

/**
 * Calls getDepartmentList. Unlike DepartmentListSubscriber, it has no null check, so a null
 * response is handed on.
 */
final class DepartmentDetailSubscriber implements h_2<StatusInfo> {

    final String token;

    DepartmentDetailSubscriber(String accessToken) {
        token = accessToken;
    }

    @Override
    public void a(r<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .getDepartmentList(token);
        subscriber.a_(baseResult);
        subscriber.k_();
    }

}
