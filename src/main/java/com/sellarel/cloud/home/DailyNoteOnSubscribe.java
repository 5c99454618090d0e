/*
 * Loads the daily note for a week or month string, either of which may be null. It first asks
 * AccountProxy to refresh the current account detail, then requests the note with that account's
 * token, which is empty without an account. A JSON response with code 0 is parsed, emitted, saved
 * through the presenter's note repository and completed. Any other code becomes an
 * ErrorCodeException passed to onError, its code looked up through CodeRegistry with 17.
 */
package com.sellarel.cloud.home;

import rx.Observable.OnSubscribe;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.DailyNote;

class DailyNoteOnSubscribe implements OnSubscribe<DailyNote> {
    final HomePresenter presenter;
    final String week, month;

    DailyNoteOnSubscribe(HomePresenter homePresenter, String week, String month) {
        presenter = homePresenter;
        this.week = week;
        this.month = month;
    }

    @Override
    public void call(rx.Subscriber<? super DailyNote> subscriber) {
        AccountProxy.getInstance().requestCurrentAccountDetail();

        Account ai = AccountProxy.getInstance().getCurrentAccount();

        String token = ai == null ? "" : ai.getAccessToken();

        StatusInfo statusInfo = RequestFactory.create(PregnancyService.class).getDailyNoteByWeek(token, week, month);

        // A null or non-JSON response, like the two logout codes below, ends the call with no
        // signal at all, so the subscriber receives neither onNext nor onError.
        if (statusInfo != null && statusInfo instanceof JsonResponse) {

            // these codes log the account out
            if (statusInfo.getCode() == 40001 || statusInfo.getCode() == 40002) {
                AccountProxy.getInstance().logout(ApplicationCloud.getInstance(), true);
                return;
            }

            if (statusInfo.getCode() != 0) {
                subscriber.onError(new ErrorCodeException(CodeRegistry.getInstance().lookupCode(17, statusInfo.getCode()), statusInfo.getMessage()));
            } else {
                DailyNote note = DailyNote.create(((JsonResponse) statusInfo).getJson());

                subscriber.onNext(note);

                // The note is saved only after onNext has delivered it, and onCompleted follows
                // the save.
                presenter.noteRepository.save(note);

                subscriber.onCompleted();
            }
        }
    }
}
