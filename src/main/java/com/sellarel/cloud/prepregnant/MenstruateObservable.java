/*
 * Saves the _ppreg_menstruate profile key for the model's date and emits true on success. When
 * subscribed, it sends a Y/N JSON body through ProfileApi.updateProfile with the current account's
 * token (empty if none). It then checks the reply: a non-empty message field in the JSON counts as
 * an error before the status code is looked at. PregnancyPresenter.onRecordClicked runs it on the
 * IO scheduler, with MenstruateSubscriber on the main thread.
 */
package com.sellarel.cloud.prepregnant;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.profile.api.ProfileApi;

import org.json.JSONException;
import org.json.JSONObject;

class MenstruateObservable implements Observable.OnSubscribe<Boolean> {
    final PregnancyPresenter presenter;
    final boolean menstruate;
    final PrePregnantViewModel model;

    MenstruateObservable(PregnancyPresenter presenter, boolean menstruate, PrePregnantViewModel model) {
        this.presenter = presenter;
        this.menstruate = menstruate;
        this.model = model;
    }

    @Override
    public void call(Subscriber<? super Boolean> sub) {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        String accessToken = account == null ? "" : account.getAccessToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ppreg_menstruate", menstruate ? "Y" : "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatusInfo result = RequestFactory.create(ProfileApi.class).updateProfile(
                accessToken, "_ppreg_menstruate", jsonObject.toString(),
                null, "Y", null, model.getDate());

        // Only a JsonResponse is handled; a null result or any other StatusInfo type emits
        // nothing.
        if (result != null && result instanceof JsonResponse) {
            try {
                JSONObject json = ((JsonResponse) result).getJson();
                // getString throws when the message key is absent. The catch below swallows that,
                // so a reply without a message falls through to the status-code check.
                String info = json.getString("message");
                if (!TextUtils.isEmpty(info)) {
                    // The error goes straight to onError and the method returns, so a reply
                    // carrying a message never reaches onNext.
                    sub.onError(new ErrorCodeException(info));
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (result.getCode() != 0) {
                throw new ErrorCodeException(result.getMessage());
            }
            sub.onNext(true);
            sub.onCompleted();
        }
    }
}
