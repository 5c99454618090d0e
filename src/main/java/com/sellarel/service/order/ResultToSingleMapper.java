package com.sellarel.service.order;

import b.c.f;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.ConsultService;

final class ResultToSingleMapper implements f<StatusInfo, ConsultService> {

    @Override
    public ConsultService a(StatusInfo baseResult) {
        // Parse fills a new instance on each call. The response code is not checked.
        ConsultService service = new ConsultService();
        return ConsultService.parse(((JsonResponse) baseResult).getData(), service);
    }

}
