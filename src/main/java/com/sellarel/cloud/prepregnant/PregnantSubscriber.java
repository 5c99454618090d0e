/*
 * Receives the outcome of saving the _ppreg_pregnant flag. Success hides the loading indicator,
 * and an error sets the model's fertile flag back to the opposite of what setPregnant wrote.
 */
package com.sellarel.cloud.prepregnant;

import rx.Subscriber;

class PregnantSubscriber extends Subscriber<Object> {

    final PregnancyPresenter presenter;
    final boolean isChecked;

    PregnantSubscriber(PregnancyPresenter presenter, boolean isChecked) {
        this.presenter = presenter;
        this.isChecked = isChecked;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        presenter.model.setFertile(!isChecked);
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
