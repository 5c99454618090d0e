/*
 * Saves the _ppreg_makelove profile key for the model's date. When subscribed, it builds a small
 * JSON body, calls ProfileApi.updateProfile with the current account's token, and emits true when
 * the server answers with code 0. PregnancyPresenter.onRecordLongClicked runs it on the IO
 * scheduler, and MakeLoveSubscriber receives the outcome.
 */
package com.sellarel.cloud.prepregnant;

import rx.Observable;
import rx.Subscriber;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.profile.api.ProfileApi;

import org.json.JSONException;
import org.json.JSONObject;

class MakeLoveObservable implements Observable.OnSubscribe<Boolean> {
    final PregnancyPresenter presenter;
    final boolean makeLove;
    final PrePregnantViewModel model;


    MakeLoveObservable(PregnancyPresenter presenter, boolean makeLove, PrePregnantViewModel model) {
        this.presenter = presenter;
        this.makeLove = makeLove;
        this.model = model;
    }

    @Override
    public void call(Subscriber<? super Boolean> sub) {

        Account account = AccountProxy.getInstance().getCurrentAccount();
        // With no logged-in account the request still goes out, with an empty token instead of
        // failing here.
        String accessToken = account == null ? "" : account.getAccessToken();
        JSONObject jsonObject = new JSONObject();
        try {
            // The flag is sent as "Y" or "N"; a JSONException here is only logged.
            jsonObject.put("ppreg_makelove", makeLove ? "Y" : "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatusInfo result = RequestFactory.create(ProfileApi.class).updateProfile(
                accessToken, "_ppreg_makelove", jsonObject.toString(),
                null, "Y", null, model.getDate());

        // A nonzero code raises ErrorCodeException with the server message, which reaches onError.
        // A null result emits neither a value nor completion.
        if (result != null) {
            if (result.getCode() != 0) {
                throw new ErrorCodeException(result.getMessage());
            }
            sub.onNext(true);
            sub.onCompleted();
        }
    }
}
