/*
 * Creates new head girth records and uploads a single record to the server for a given baby.
 * createHeadGirth fills in the value, a measure UID from the measure time, fixed state and action
 * flags and the current location when one is available. upload wraps a blocking API call in an
 * Observable that runs on an io thread and reports to the caller on the Android main thread. On
 * success it refreshes the baby list, returns the record parsed from the server reply and posts an
 * analytics event; the payload is packed by the cache this controller creates.
 */
package com.sellarel.cloud.measure.headgirth.controller;

import android.content.Context;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.Subscription;

import com.sellarel.cloud.base.AnalyticsClient;
import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.headgirth.cache.HeadGirthCache;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.framework.errorcode.CodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.HeadGirth;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.UnitConverter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HeadGirthRepository extends BaseController {

    @Override
    protected FlushableCache createCache() {
        // upload casts getCache() to HeadGirthCache, so any override of createHeadGirthCache must
        // still return that type.
        return createHeadGirthCache();
    }

    public HeadGirthRepository() {
        super();
        // Uses the account that is current when the repository is built.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    protected HeadGirthCache createHeadGirthCache() {
        return new HeadGirthCache();
    }

    public HeadGirth createHeadGirth(Float value, Long measureUTC) {

        HeadGirth headGirth = new HeadGirth();

        headGirth.setHeadGirth(value);
        headGirth.setDivider(false);
        // The measure UID is derived from the measure time passed in.
        headGirth.setMeasureUID(UnitConverter.createMeasureUID(measureUTC));
        headGirth.setStateFlag(1);
        // HeadGirthSyncController reads the cache with this same action flag value when packing
        // records to add.
        headGirth.setActionFlag(1001);
        try {
            // When the location lookup throws IllegalArgumentException the record is kept with a
            // null location instead of failing.
            headGirth.setLocation(CloudLocationClient.getInstance().getLocation());
        } catch (IllegalArgumentException e) {
            headGirth.setLocation(null);
        }

        headGirth.invalidate();
        return headGirth;
    }

    /**
     * 正式上传测量的数据
     */
    public Subscription upload(final Context context, final String accessToken,
                             final int babyId, final HeadGirth girth,
                             Subscriber<HeadGirth> simpleSubscriber) {

        Observable<HeadGirth> observable = Observable.create(new OnSubscribe<HeadGirth>() {

            @Override
            public void call(Subscriber<? super HeadGirth> subscriber) {
                // The baby id is carried in an Account object set as the record's owner.
                Account header = new Account();
                header.setId(babyId);
                girth.setBelongAccount(header);

                List<HeadGirth> body = new ArrayList<>();
                body.add(girth);
                // The single record is packed as a one-element list into the string payload for
                // the request.
                String addStaff = ((HeadGirthCache) getCache()).packAdd(body);
                // This call blocks; subscribeOn in the return statement keeps it off the main
                // thread.
                JsonResponse response = (JsonResponse) RequestFactory.create(
                        ApiRequest.class).uploadMeasureData(accessToken,
                        "hs", addStaff, babyId, null, null);

                // A null response and a non-zero code both end in onError, with a
                // NullPointerException or a CodeException for that code; only code 0 counts as
                // success.
                if (response == null) {
                    subscriber.onError(new NullPointerException("illegal"));
                } else if (response.getCode() != 0) {
                    subscriber.onError(new CodeException(context, response.getCode()));
                } else {
                    BabyController.getInstance().refreshBabyList(true);
                    subscriber.onNext(HeadGirth.parseEntity(girth, response.getJson()));
                    EventBus.getDefault().post(new AnalyticsClient(MeasureType.HS));
                }
                // Reached on every path, so on success the fragment's onCompleted re-enables its
                // tap targets.
                subscriber.onCompleted();
            }

        });

        // subscribeOn moves the request to an io thread and observeOn delivers onNext, onError and
        // onCompleted on the main thread, where the fragment touches its views.
        return observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(simpleSubscriber);
    }

}
