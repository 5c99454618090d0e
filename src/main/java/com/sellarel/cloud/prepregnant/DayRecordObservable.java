/*
 * Loads one day's cycle-calendar record when subscribed. It reads the current account, asks
 * PregnancyService for the calendar of the day formatted by the presenter as yyyy-MM-dd, and emits
 * one CycleCalendar parsed from the JSON reply, then completes. PregnancyPresenter.onDayClicked
 * runs it on the IO scheduler and delivers the result to DayRecordSubscriber on the main thread.
 */
package com.sellarel.cloud.prepregnant;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;

class DayRecordObservable implements Observable.OnSubscribe<CycleCalendar> {

    final PregnancyPresenter presenter;
    final Context context;
    final CalendarDay day;

    DayRecordObservable(PregnancyPresenter presenter, Context context, CalendarDay day) {
        this.presenter = presenter;
        this.context = context;
        this.day = day;
    }


    @Override
    public void call(Subscriber<? super CycleCalendar> simpleSubscriber) {
        // Without a logged-in account there is no token to send, so it fails at once with a
        // localized message; RxJava routes an exception thrown from call to the subscriber's
        // onError.
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account == null) {
            throw new ErrorCodeException(context.getString(R.string.null_login_account));
        }
        StatusInfo result = RequestFactory.create(PregnancyService.class).getCalendar(
                account.getAccessToken(), presenter.formatDate(day.getCalendar()));

        // Only a JsonResponse can be parsed; a null result or any other StatusInfo type is
        // reported as a network error.
        if (result != null && result instanceof JsonResponse) {
            if (result.getCode() != 0) {
                CodeRegistry codeManager = (CodeRegistry) CodeRegistry.getInstance();
                // A nonzero status code is turned into a localized message through the code
                // registry, and the exception keeps the code.
                String info = context.getString(codeManager.lookupCode(17, result.getCode()));
                throw new ErrorCodeException(result.getCode(), info);
            }
            simpleSubscriber.onNext(CycleCalendar.fromJson(((JsonResponse) result).getJson()));
            simpleSubscriber.onCompleted();
        } else {
            throw new ErrorCodeException(context.getString(R.string.common_network_error));
        }
    }
}
