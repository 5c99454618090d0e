/*
 * Receives the outcome of saving the _ppreg_makelove flag. Success hides the loading indicator. An
 * error restores the model's bbtRecorded flag to the value it had before onRecordLongClicked
 * toggled it.
 */
package com.sellarel.cloud.prepregnant;

import rx.Subscriber;

class MakeLoveSubscriber extends Subscriber<Object> {

    final PregnancyPresenter presenter;
    final boolean isChecked;

    MakeLoveSubscriber(PregnancyPresenter presenter, boolean isChecked) {
        this.presenter = presenter;
        this.isChecked = isChecked;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        presenter.model.setBbtRecorded(!isChecked);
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
