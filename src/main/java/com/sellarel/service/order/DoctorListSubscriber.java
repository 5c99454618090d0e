package com.sellarel.service.order;

import b.h_2;
import b.r;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

/**
 * Calls getFaceHistory with the token and mode. A null response is handed on with no null check.
 */
final class DoctorListSubscriber implements h_2<StatusInfo> {

    final String token;

    final int id;

    DoctorListSubscriber(String accessToken, int subscribeId) {
        this.token = accessToken;
        this.id = subscribeId;
    }

    @Override
    public void a(r<? super StatusInfo> subscriber) {
        StatusInfo info = RequestFactory.create(ServiceApi.class)
            .getFaceHistory(token, id);
        subscriber.a_(info);
        subscriber.k_();
    }

}
