/*
 * Receives the outcome of saving the _ppreg_menstruate flag. Success hides the loading indicator,
 * and an ErrorCodeException has its message shown as the view's result.
 */
package com.sellarel.cloud.prepregnant;

import rx.Subscriber;

import com.sellarel.framework.exception.ErrorCodeException;

class MenstruateSubscriber extends Subscriber<Object> {

    final PregnancyPresenter presenter;

    MenstruateSubscriber(PregnancyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Other throwable types are ignored, so the view shows nothing for them.
        if (e instanceof ErrorCodeException) {
            presenter.view.showResult(e.getMessage());
        }
    }

    @Override
    public void onNext(Object saved) {
        Boolean b = (Boolean) saved;
        onSaved(b);
    }

    public void onSaved(Boolean saved) {
        presenter.view.hideLoading();
    }
}
