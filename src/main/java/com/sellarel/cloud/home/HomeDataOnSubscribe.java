/*
 * Fetches the banner list from the pregnancy service. When the code is 0 it emits the raw response
 * and then completes. Any other code is sent to onError as an ErrorCodeException carrying the
 * response's code and message.
 */
package com.sellarel.cloud.home;

import rx.Observable.OnSubscribe;

import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

class HomeDataOnSubscribe implements OnSubscribe<StatusInfo> {
    final HomePresenter presenter;

    HomeDataOnSubscribe(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(rx.Subscriber<? super StatusInfo> subscriber) {
        StatusInfo statusInfo = RequestFactory.create(PregnancyService.class).getBannerList();

        if (statusInfo.getCode() != 0) {
            subscriber.onError(new ErrorCodeException(statusInfo.getCode(), statusInfo.getMessage()));
        } else {
            subscriber.onNext(statusInfo);

            subscriber.onCompleted();
        }
    }
}
