/*
 * Collects a baby's name, birthday and gender through an AddBabyView and creates that baby on the
 * server. The view passes its clicks to onViewClicked and its gender-dialog choices to onClick.
 * The confirm button leads to submit, which checks that all three fields are filled, builds a Baby
 * and hands it to saveBaby. saveBaby sends the request on an io thread and delivers the result on
 * the main thread. There the subscriber posts the new Baby on the default EventBus, then posts a
 * FinishEvent and closes the view.
 */
package com.sellarel.cloud.measure.weight.controller2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.Subscription;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.weight.mombaby.AddBabyPresenter;
import com.sellarel.cloud.measure.weight.mombaby.AddBabyView;
import com.sellarel.cloud.measure.weight.mombaby.FinishEvent;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.model.BabyHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyInfoPresenter implements AddBabyPresenter<Baby> {

    /**
     * The constructor registers this presenter with the view, so each holds the other for as long
     * as the view lives.
     */
    final AddBabyView<Baby> view;

    public BabyInfoPresenter(AddBabyView<Baby> addBabyView) {
        this.view = addBabyView;
        this.view.setPresenter(this);
    }

    /**
     * subscribeOn moves the request onto Schedulers.io() and observeOn delivers callbacks on the
     * Android main thread. A null response becomes a NullPointerException error, and a non-zero
     * code becomes an IllegalArgumentException carrying the server message. Code 0 emits only the
     * first Baby parsed from the reply, and emits nothing if that list is empty. The returned
     * Subscription lets the caller unsubscribe.
     */
    public Subscription saveBaby(final Baby baby, Subscriber<Baby> subscriber) {
        return Observable.create(new OnSubscribe<Baby>() {
            @Override
            public void call(Subscriber<? super Baby> simpleSubscriber) {
                JSONObject babyInfo = new JSONObject();
                try {
                    babyInfo.put("name", baby.getBabyName());
                    babyInfo.put("birthday", baby.getBirthday());
                    babyInfo.put("gender", baby.getBabySex().getOrigin());
                } catch (JSONException e) {
                    // A JSONException is only printed, so the request still goes out with the
                    // fields that were put before the failure.
                    e.printStackTrace();
                }
                // The access token is read from the current account when the subscription runs,
                // not when saveBaby is called.
                JsonResponse response = (JsonResponse) RequestFactory.create(PregnancyService.class).createBaby(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), babyInfo.toString(), "Y");
                if (response == null) {
                    simpleSubscriber.onError(new NullPointerException("unable to response"));
                } else if (response.getCode() != 0) {
                    simpleSubscriber.onError(new IllegalArgumentException(response.getMessage()));
                } else {
                    List<Baby> babyList = Baby.createBabyList(response.getJson());
                    if (babyList.size() > 0) {
                        simpleSubscriber.onNext(babyList.get(0));
                    }
                }
                simpleSubscriber.onCompleted();
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(subscriber);

    }

    @Override
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.ll_select_baby_birthday:
                view.showDatePicker(R.string.baby_birthday_picker_title);
                break;
            case R.id.ll_select_baby_gender:
                view.showGenderDialog();
                break;
            case R.id.btn_confirmselect:
                submit();
                break;
            case R.id.left_icon:
                view.finish();
                break;
            case R.id.ll_select_baby_name:
                view.openNameInput();
                break;
        }
    }

    private void submit() {

        // TextUtils.isEmpty treats null and "" alike, so a field that was never set also counts as
        // missing.
        boolean noEmpty = !TextUtils.isEmpty(view.getBirthday()) && !TextUtils.isEmpty(view.getName()) && !TextUtils.isEmpty(view.getGender());

        if (!noEmpty) {
            view.showToast("信息不完整");
            return;
        }

        // Because the Subscriber is raw, onNext receives an Object and casts it back to Baby.
        saveBaby(new Baby().setBabyName(view.getName()).setBabySex(view.getGender()).setBirthday(view.getBirthday()), new Subscriber() {
            @Override
            public void onNext(Object o) {
                notifyBabySaved((Baby) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // For a non-zero response code this toast shows the server's own message, which
                // saveBaby wrapped in the exception.
                view.showToast(e.getLocalizedMessage());
            }

            // Listeners receive the BabyHolder before the FinishEvent, and only after both posts
            // is the view finished.
            public void notifyBabySaved(Baby baby) {
                EventBus.getDefault().post(new BabyHolder().setBaby(baby));
                EventBus.getDefault().post(new FinishEvent());
                view.finish();
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 and index 1 set the two gender labels and dismiss the dialog. Any other index
        // changes nothing and leaves the dialog open.
        switch (which) {
            case 0:
                view.setGender("男");
                if (dialog != null) dialog.dismiss();
                break;
            case 1:
                view.setGender("女");
                if (dialog != null) dialog.dismiss();
                break;
        }
    }
}
