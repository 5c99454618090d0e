/*
 * RxJava subscriber for the subscription list request. Each emitted list replaces the services in
 * the fragment's adapter, then a ServiceFlag built from the fragment's unread count is posted.
 * Completion does nothing, and errors lead to no visible action.
 */
package com.sellarel.service;

import rx.Subscriber;

import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model2.ServiceFlag;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络请求订阅
 */
class SubscribeSubscriber extends Subscriber {
    final SubscribeFragment fragment;

    SubscribeSubscriber(SubscribeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onNext(Object serverResult) {
        // The emitted item is cast unchecked to a list of ConsultService.
        List<ConsultService> list = (List<ConsultService>)serverResult;
        handleServices(list);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ErrorCodeException) {

        }
    }

    public void handleServices(List<ConsultService> list) {

        // The adapter is updated before the unread count is taken from the same list.
        fragment.adapter.setServices(list);
        EventBus.getDefault().post(new ServiceFlag(fragment.getUnreadNum(list)));

    }
}
