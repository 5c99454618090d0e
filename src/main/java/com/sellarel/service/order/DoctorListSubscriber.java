/*
 * Backs fetchMembers. It calls ServiceApi.getFaceHistory with the token and the int passed in as
 * mode, then emits that single response for FaceHistoryMapper to parse into SubscribeRecord items.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class DoctorListSubscriber implements OnSubscribe<StatusInfo> {

    final String token;

    final int id;

    DoctorListSubscriber(String accessToken, int subscribeId) {
        this.token = accessToken;
        // Named subscribeId here, but fetchMembers supplies it from its mode argument.
        this.id = subscribeId;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo info = RequestFactory.create(ServiceApi.class)
            .getFaceHistory(token, id);
        subscriber.onNext(info);
        subscriber.onCompleted();
    }

}
