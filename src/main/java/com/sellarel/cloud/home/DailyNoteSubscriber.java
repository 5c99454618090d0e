/*
 * Applies a freshly loaded daily note to the presenter and then checks whether a guide dialog is
 * due. On error it falls back to the first note held in the repository and skips the dialog check.
 */
package com.sellarel.cloud.home;

import com.sellarel.mcloud.data.bean.dbtable.DailyNote;

class DailyNoteSubscriber extends rx.Subscriber {
    final HomePresenter presenter;

    DailyNoteSubscriber(HomePresenter homePresenter) {
        presenter = homePresenter;
    }

    @Override
    public void onNext(Object o) {
        handleDailyNote((DailyNote) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // applyDailyNote ignores a null note, so an empty repository leaves the screen unchanged.
        DailyNote note = presenter.noteRepository.getFirst();

        presenter.applyDailyNote(note);
    }

    public void handleDailyNote(DailyNote note) {
        presenter.applyDailyNote(note);

        presenter.checkAccountStatus();
    }
}
