/*
 * Parses the getServiceListByTypeAndKind response for fetchRecords into a ConsultService list by
 * casting it to JsonResponse. Neither the code nor the subtype is checked beforehand.
 */
package com.sellarel.service.order;

import rx.functions.Func1;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.ConsultService;

import java.util.List;

final class ServiceRecordListMapper implements Func1<StatusInfo, List<ConsultService>> {

    @Override
    public List<ConsultService> call(StatusInfo baseResult) {
        return ConsultService.parseList(((JsonResponse) baseResult).getJson());
    }

}
