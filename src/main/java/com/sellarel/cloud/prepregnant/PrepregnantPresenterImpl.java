/*
 * Loads menstruation statistics on an io-scheduler thread and delivers them to the view on the
 * Android main thread. The Observable checks for a current account, calls getMensesStats with its
 * access token, and turns a missing or non-JSON response or a non-zero status code into an
 * ErrorCodeException. Otherwise it parses the JSON into MenstruationStatistics. RxJava routes
 * exceptions thrown in the OnSubscribe to onError, which passes the message to view.showError.
 */
package com.sellarel.cloud.prepregnant;

import android.content.Context;

import rx.functions.Func1;
import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;

public class PrepregnantPresenterImpl implements PrepregnantPresenter {

    final PrepregnantView view;

    public PrepregnantPresenterImpl(PrepregnantView view) {
        this.view = view;
    }

    @Override
    public void loadStatistics(final Context context) {
        Observable.create(new OnSubscribe<MenstruationStatistics>() {
            @Override
            public void call(Subscriber<? super MenstruationStatistics> subscriber) {
                Account account = AccountProxy.getInstance().getCurrentAccount();
                if (account == null) {
                    // Thrown rather than sent through subscriber.onError; RxJava catches it and
                    // delivers it to onError below.
                    throw new ErrorCodeException(context.getString(R.string.login_error_empty_auth));
                }

                StatusInfo statusInfo = RequestFactory.create(PregnancyService.class).getMensesStats(account.getAccessToken());
                if (statusInfo == null || !(statusInfo instanceof JsonResponse)) {
                    throw new ErrorCodeException(context.getString(R.string.server_result_empty_exception));
                }

                if (statusInfo.getCode() != 0) {
                    // The user message is looked up in CodeRegistry for the response code, and the
                    // code is also kept on the exception.
                    String message = context.getString(CodeRegistry.getInstance().lookupCode(17, statusInfo.getCode()));
                    throw new ErrorCodeException(statusInfo.getCode(), message);
                }

                subscriber.onNext(MenstruationStatistics.parse(((JsonResponse) statusInfo).getJson()));
                subscriber.onCompleted();
            }
        }).filter(new Func1<MenstruationStatistics, Boolean>() {
            @Override
            public Boolean call(MenstruationStatistics statistics) {
                return statistics != null;
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MenstruationStatistics>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(MenstruationStatistics statistics) {
                        deliverStatistics(statistics);
                    }

                    public void deliverStatistics(MenstruationStatistics statistics) {
                        view.showStatistics(statistics);

                    }
                });
    }
}
