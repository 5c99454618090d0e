/*
 * Parses the getFaceHistory response for fetchMembers. It casts the response to JsonResponse and
 * hands its JSON to SubscribeRecord.listFromJson, with no check of the result code first.
 */
package com.sellarel.service.order;

import rx.functions.Func1;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.SubscribeRecord;

import java.util.List;

final class FaceHistoryMapper implements Func1<StatusInfo, List<SubscribeRecord>> {

    @Override
    public List<SubscribeRecord> call(StatusInfo baseResult) {
        return SubscribeRecord.listFromJson(((JsonResponse) baseResult).getJson());
    }

}
