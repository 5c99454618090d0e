package com.sellarel.cloud.home;

import b.h_2;

import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

/**
 * A non-zero code becomes an ErrorCodeException carrying the raw code. The request result is
 * assumed non-null.
 */
class HomeDataOnSubscribe implements h_2<StatusInfo> {
    final HomePresenter presenter;

    HomeDataOnSubscribe(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(b.r<? super StatusInfo> subscriber) {
        StatusInfo statusInfo = RequestFactory.create(PregnancyService.class).getBannerList();

        // Only a zero code passes the response on.
        if (statusInfo.getCode() != 0) {
            subscriber.a(new ErrorCodeException(statusInfo.getCode(), statusInfo.getMessage()));
        } else {
            subscriber.a_(statusInfo);

            subscriber.k_();
        }
    }
}
