package com.sellarel.service.order;

import b.h_2;
import b.r;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

final class FilteredRecordSubscriber implements h_2<StatusInfo> {

    final String token;

    final String start;

    final String end;

    final Integer status;

    /**
     * Works like RecordQuerySubscriber plus option, which is stored as status. A null option
     * reaches searchServices as null.
     */
    FilteredRecordSubscriber(String accessToken, String mtype, String otype, Integer option) {
        token = accessToken;
        start = mtype;
        end = otype;
        status = option;
    }

    @Override
    public void a(r<? super StatusInfo> subscriber) {
        StatusInfo baseResult = RequestFactory.create(ServiceApi.class)
            .searchServices(token, start, end, status);
        subscriber.a_(baseResult);
        subscriber.k_();
    }

}
