/*
 * Parses the searchServices response for fetchFilteredRecords into a ConsultService list by
 * casting it to JsonResponse. Unlike ServiceListMapper, it checks neither the code nor the subtype
 * first.
 */
package com.sellarel.service.order;

import rx.functions.Func1;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.ConsultService;

import java.util.List;

final class SearchResultMapper implements Func1<StatusInfo, List<ConsultService>> {

    @Override
    public List<ConsultService> call(StatusInfo baseResult) {
        return ConsultService.parseList(((JsonResponse) baseResult).getJson());
    }
}
