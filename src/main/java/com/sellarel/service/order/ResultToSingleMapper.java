/*
 * Builds one ConsultService from the getServiceData response for fetchSingleRecord. A fresh
 * instance is created and filled by ConsultService.parse from the JsonResponse's JSON, and parse's
 * return value is what gets emitted.
 */
package com.sellarel.service.order;

import rx.functions.Func1;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.ConsultService;

final class ResultToSingleMapper implements Func1<StatusInfo, ConsultService> {

    @Override
    public ConsultService call(StatusInfo baseResult) {
        ConsultService service = new ConsultService();
        return ConsultService.parse(((JsonResponse) baseResult).getJson(), service);
    }

}
