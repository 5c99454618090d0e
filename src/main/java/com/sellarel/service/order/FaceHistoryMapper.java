package com.sellarel.service.order;

import b.c.f;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.SubscribeRecord;

import java.util.List;

/**
 * Parses getData without checking the response code. The response must be a JsonResponse.
 */
final class FaceHistoryMapper implements f<StatusInfo, List<SubscribeRecord>> {

    @Override
    public List<SubscribeRecord> a(StatusInfo baseResult) {
        return SubscribeRecord.listFromJson(((JsonResponse) baseResult).getData());
    }

}
