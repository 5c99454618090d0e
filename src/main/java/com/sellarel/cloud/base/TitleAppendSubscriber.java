/*
 * Rx subscriber that appends each emitted string, or an error's text, as a new line in
 * DevBabyActivity's title view; completion does nothing.
 */
package com.sellarel.cloud.base;

import rx.Subscriber;

class TitleAppendSubscriber extends Subscriber {
    private DevBabyActivity activity;

    TitleAppendSubscriber(DevBabyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        // Each emitted value is cast to String.
        appendText((String) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        appendText(String.valueOf(e));
    }

    public void appendText(String s) {
        activity.binding.titleView.append("\n" + s);
    }
}
