/*
 * Backs ServiceRepository.fetchDoctorList. On subscription it requests ServiceApi.getServiceMenu
 * for the token and package id and emits the one response, which ServiceMenuMapper turns into
 * Product items.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

class DoctorQuerySubscriber implements OnSubscribe<StatusInfo> {

    final ServiceRepository repository;

    final String token;

    final int id;

    DoctorQuerySubscriber(ServiceRepository repository, String accessToken, int packageId) {
        this.repository = repository;
        this.token = accessToken;
        this.id = packageId;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .getServiceMenu(token, id);
        // A null response throws NullPointerException before onNext, so the mapper only receives
        // non-null results and this failure ends the stream instead.
        if (baseResult == null) {
            throw new NullPointerException("baseResult == null");
        }
        subscriber.onNext(baseResult);
        subscriber.onCompleted();
    }

}
