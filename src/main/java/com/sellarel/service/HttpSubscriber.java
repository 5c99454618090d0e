package com.sellarel.service;

import rx.Subscriber;

/**
 * Subscriber that reports once, when the request has finished: success with the last value, or
 * failure with null.
 */
public abstract class HttpSubscriber<T> extends Subscriber<T> {

    private T value;

    @Override
    public void onNext(T t) {
        value = t;
    }

    @Override
    public void onCompleted() {
        onSubscribeFinished(true, value);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onSubscribeFinished(false, null);
    }

    public abstract void onSubscribeFinished(boolean success, T option);
}
