/*
 * Backs fetchRecords. On subscription it calls ServiceApi.getServiceListByTypeAndKind with the
 * token and the two type strings, then emits the single response for ServiceRecordListMapper to
 * parse.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class RecordQuerySubscriber implements OnSubscribe<StatusInfo> {

    final String token;

    final String start;

    final String end;

    /**
     * mtype is stored as start and otype as end, and call passes them to the API in that order
     * after the token.
     */
    RecordQuerySubscriber(String accessToken, String mtype, String otype) {
        token = accessToken;
        start = mtype;
        end = otype;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .getServiceListByTypeAndKind(token, start, end);
        subscriber.onNext(baseResult);
        subscriber.onCompleted();
    }

}
