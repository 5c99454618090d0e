package com.sellarel.service.order;

import b.c.f;
import b.g_2;
import b.h_2;
import b.r;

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
    public static g_2<List<Notice>> fetchDoctors(final String key, final int serviceTemplatesId, final boolean isAvailable) {

        g_2<StatusInfo> sampleObservable = g_2
                .a(new h_2<StatusInfo>() {
                    @Override
                    public void a(r<? super StatusInfo> subscriber) {
                        StatusInfo result;
                        // A negative serviceTemplatesId queries doctors without a template; zero
                        // or more uses the template endpoint. isAvailable is sent as "Y" or "N".
                        if (serviceTemplatesId < 0) {
                            result = RequestFactory.create(ServiceCouponApi.class).fetchDoctors(key, isAvailable ? "Y" : "N");
                        } else {
                            result = RequestFactory.create(ServiceCouponApi.class).fetchTemplateDoctors(key, serviceTemplatesId, isAvailable ? "Y" : "N");
                        }
                        subscriber.a_(result);
                        subscriber.k_();
                    }
                });

        return sampleObservable
                .d(new f<StatusInfo, List<Notice>>() {
                    @Override
                    public List<Notice> a(StatusInfo baseResult) {
                        // The result arrives here whatever its status code. It must be a
                        // JsonResponse; any other StatusInfo fails this cast with
                        // ClassCastException.
                        JsonResponse response = (JsonResponse) baseResult;
                        return Notice.listFromJson(response.getJson());
                    }
                })
                .a(Transformers.applySchedulers())
                ;
    }
}
