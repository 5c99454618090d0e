/*
 * Validates and parses the getServiceList response for fetchCategoryList. Code 0 with a
 * JsonResponse yields a ConsultService list, and code 0 with another StatusInfo subtype throws
 * IllegalArgumentException. Any nonzero code throws ErrorCodeException carrying the code and
 * message.
 */
package com.sellarel.service.order;

import rx.functions.Func1;

import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.ConsultService;

import java.util.List;

final class ServiceListMapper implements Func1<StatusInfo, List<ConsultService>> {

    @Override
    public List<ConsultService> call(StatusInfo baseResult) {
        int code = baseResult.getCode();
        if (code == 0) {
            if (baseResult instanceof JsonResponse) {
                return ConsultService.parseList(((JsonResponse) baseResult).getJson());
            } else {
                throw new IllegalArgumentException("baseResult is not instanceof NetworkClientResult");
            }
        } else {
            // This is thrown inside map, so the subscriber receives it through onError rather than
            // as a value.
            throw new ErrorCodeException(code, baseResult.getMessage());
        }
    }
}
