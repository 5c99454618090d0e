/*
 * Uploads one EarTemperature as an RxJava OnSubscribe, on the thread chosen by uploadMeasure. The
 * record is given an Account holding only the ID, packed by the controller's cache, and sent
 * through ApiRequest with the token and the "et" tag. A null response or a nonzero code is
 * reported through onError, and success posts an AnalyticsClient event on EventBus. No path calls
 * onNext.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import android.content.Context;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.cloud.base.AnalyticsClient;
import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.errorcode.CodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.ArrayList;
import java.util.List;

class EarTemperatureUploader implements OnSubscribe<EarTemperature> {

    final EarTemperatureDataController controller;
    final Context context;
    final int accountId;
    final EarTemperature temperature;
    final String accessToken;

    EarTemperatureUploader(EarTemperatureDataController controller, int accountId, EarTemperature temperature, String accessToken, Context context) {
        this.controller = controller;
        this.accountId = accountId;
        this.temperature = temperature;
        this.accessToken = accessToken;
        this.context = context;
    }

    @Override
    public void call(Subscriber<? super EarTemperature> subscriber) {
        // The record passed in is changed here: its account is replaced by a new Account carrying
        // only accountId.
        Account acc = new Account();
        acc.setId(accountId);
        temperature.setBelongAccount(acc);

        List<EarTemperature> temps = new ArrayList<EarTemperature>();
        temps.add(temperature);

        // The list holds only this one record, so only it is packed.
        String modified = ((EarTemperatureCache) controller.getCache()).packAdd(temps);

        JsonResponse response = (JsonResponse) RequestFactory.create(ApiRequest.class).uploadMeasureData(accessToken, "et",
                modified, accountId, null, null);

        if (response == null) {
            // A null response is reported as a NullPointerException with the message "illegal".
            subscriber.onError(new NullPointerException("illegal"));
        } else if (response.getCode() != 0) {
            // A nonzero code is wrapped in a CodeException built from the context and that code.
            subscriber.onError(new CodeException(context, response.getCode()));
        } else {
            // Code 0 counts as success, and only then is the analytics event posted.
            AnalyticsClient client = new AnalyticsClient(MeasureType.ET);
            org.greenrobot.eventbus.EventBus.getDefault().post(client);
        }
        // Runs on every path, so the uploading flag is cleared and subscriber.onCompleted() is called even
        // after an error was reported.
        MeasureModuleHelper.getModule(MeasureType.ET).getMeasureFragmentProxy().setUploading(false);
        subscriber.onCompleted();
    }
}
