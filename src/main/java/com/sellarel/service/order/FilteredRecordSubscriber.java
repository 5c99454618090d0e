/*
 * Backs fetchFilteredRecords. It stores the token, two string filters and an optional Integer,
 * then on subscription calls ServiceApi.searchServices with them and emits the response for
 * SearchResultMapper.
 */
package com.sellarel.service.order;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class FilteredRecordSubscriber implements OnSubscribe<StatusInfo> {

    final String token;

    final String start;

    final String end;

    final Integer status;

    /**
     * mtype becomes start, otype becomes end and option becomes status, and call passes them to
     * the API in that same order after the token.
     */
    FilteredRecordSubscriber(String accessToken, String mtype, String otype, Integer option) {
        token = accessToken;
        start = mtype;
        end = otype;
        status = option;
    }

    @Override
    public void call(Subscriber<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .searchServices(token, start, end, status);
        subscriber.onNext(baseResult);
        subscriber.onCompleted();
    }

}
