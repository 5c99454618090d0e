/*
 * Builds a cold Observable that, on subscription, asks ServiceCouponApi for coupons matching a key
 * and an availability flag, then parses the reply into a Notice list and applies the shared
 * schedulers from Transformers. Nothing runs until subscribed, and each subscription repeats the
 * request.
 */
package com.sellarel.service.order;

import rx.functions.Func1;
import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.network.rx.Transformers;
import com.sellarel.service.api.ServiceCouponApi;
import com.sellarel.service.model.Notice;

import java.util.List;

public class DoctorQuery {


    /**
     * 根据Key查询医师列表
     *
     * @param key                关键字
     * @param serviceTemplatesId 服务模板ID
     * @param isAvailable        是否显示
     */
    public static Observable<List<Notice>> fetchDoctors(final String key, final int serviceTemplatesId, final boolean isAvailable) {

        Observable<StatusInfo> sampleObservable = Observable
                .create(new OnSubscribe<StatusInfo>() {
                    @Override
                    public void call(Subscriber<? super StatusInfo> subscriber) {
                        StatusInfo result;
                        // A negative template id selects the request without a template;
                        // isAvailable goes out as "Y" or "N".
                        if (serviceTemplatesId < 0) {
                            result = RequestFactory.create(ServiceCouponApi.class).getCoupons(key, isAvailable ? "Y" : "N");
                        } else {
                            result = RequestFactory.create(ServiceCouponApi.class).getCoupons(key, serviceTemplatesId, isAvailable ? "Y" : "N");
                        }
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                });

        return sampleObservable
                .map(new Func1<StatusInfo, List<Notice>>() {
                    @Override
                    public List<Notice> call(StatusInfo baseResult) {
                        // Assumes a JsonResponse; any other result type makes the cast throw, and
                        // RxJava passes that to the subscriber's onError.
                        JsonResponse response = (JsonResponse) baseResult;
                        return Notice.listFromJson(response.getJson());
                    }
                })
                .compose(Transformers.applySchedulers())
                ;
    }
}
