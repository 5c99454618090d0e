/*
 * Saves the _ppreg_pregnant profile key as Y or N when subscribed. It calls
 * ProfileApi.updateProfile with the current account's token and emits true once the server returns
 * code 0. PregnancyPresenter.setPregnant runs it on the IO scheduler and hands the outcome to
 * PregnantSubscriber on the main thread.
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

class PregnantObservable implements Observable.OnSubscribe<Boolean> {
    final PregnancyPresenter presenter;
    final boolean pregnant;
    /**
     * Holds the third constructor argument. setPregnant passes the record date here, and call()
     * sends it as the last updateProfile argument.
     */
    final String accessToken;


    PregnantObservable(PregnancyPresenter presenter, boolean pregnant, String accessToken) {
        this.presenter = presenter;
        this.pregnant = pregnant;
        this.accessToken = accessToken;
    }

    @Override
    public void call(Subscriber<? super Boolean> sub) {

        Account account = AccountProxy.getInstance().getCurrentAccount();
        // This local token comes from the current account, hides the field, and is the one sent as
        // the first updateProfile argument; with no account it is empty.
        String accessToken = account == null ? "" : account.getAccessToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ppreg_pregnant", pregnant ? "Y" : "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatusInfo result = RequestFactory.create(ProfileApi.class).updateProfile(
                accessToken, "_ppreg_pregnant", jsonObject.toString(),
                null, "Y", null, this.accessToken);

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
