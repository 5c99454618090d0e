/*
 * Lets a response through only when it is a JsonResponse, which also drops null. BannerMapper
 * relies on this filter before it casts.
 */
package com.sellarel.cloud.home;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;

class HasDataFilter implements rx.functions.Func1<StatusInfo, Boolean> {
    final HomePresenter presenter;

    HasDataFilter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Boolean call(StatusInfo statusInfo) {
        return (statusInfo != null && statusInfo instanceof JsonResponse);
    }
}
