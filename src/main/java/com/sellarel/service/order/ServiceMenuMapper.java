/*
 * Validates and parses the getServiceMenu response for fetchDoctorList. Code 0 with a JsonResponse
 * yields a Product list; otherwise it throws IllegalArgumentException for a wrong subtype or
 * ErrorCodeException for a nonzero code.
 */
package com.sellarel.service.order;

import rx.functions.Func1;

import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.Product;

import java.util.List;

class ServiceMenuMapper implements Func1<StatusInfo, List<Product>> {

    final ServiceRepository repository;

    ServiceMenuMapper(ServiceRepository repository) {
        this.repository = repository;
    }

    @Override
    public List<Product> call(StatusInfo baseResult) {
        int code = baseResult.getCode();
        if (code == 0) {
            if (baseResult instanceof JsonResponse) {
                return Product.parseList(((JsonResponse) baseResult).getJson());

            } else {
                throw new IllegalArgumentException("baseResult is not instanceof NetworkClientResult");
            }
        } else {
            // For example, a response with code 5 and a message becomes ErrorCodeException(5,
            // message) and reaches the subscriber's onError instead of a list.
            throw new ErrorCodeException(code, baseResult.getMessage());
        }
    }
}
