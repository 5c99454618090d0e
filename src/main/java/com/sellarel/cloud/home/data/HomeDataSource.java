package com.sellarel.cloud.home.data;

import b.c.f;
import b.g_2;
import b.h_2;
import b.r;

import com.sellarel.cloud.home.api.MessageApi;
import com.sellarel.cloud.home.model.Message2;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.network.scheduler.SchedulerProvider;

import java.util.List;

/**
 * Builds the two message-center calls, each with SchedulerProvider.applySchedulers() applied as
 * the last step.
 */
public class HomeDataSource {

        /**
         * Requests one page of center messages with key, page and size unchanged, and maps the
         * reply to a Message2 list.
         */
        public static g_2<List<Message2>> loadRecords(final String key, final int page, final int size) {
        return g_2.a(new h_2<StatusInfo>() {
                        @Override
                        public void a(r<? super StatusInfo> subscriber) {
                                // The MessageApi instance is made anew by RequestFactory on every
                                // subscription.
                                subscriber.a_(RequestFactory.create(MessageApi.class).fetchCenterMessages(key, page, size));
                                subscriber.k_();
                            }
                    }).d(new f<StatusInfo, List<Message2>>() {
                        @Override
                        public List<Message2> a(StatusInfo statusInfo) {
                            // The reply must be a JsonResponse; any other StatusInfo type throws
                            // ClassCastException here.
                            JsonResponse jsonResponse = (JsonResponse) statusInfo;
                            List<Message2> message2s = Message2.parseList(jsonResponse.getContent());
                            return message2s;
                        }
                    }).a(SchedulerProvider.applySchedulers());
    }

    /**
     * Answers an invite by id and hands back the raw StatusInfo without parsing it.
     */
    public static g_2<StatusInfo> loadRecordByFlag(final String key, final Integer id, final boolean flag) {
        return g_2.a(new h_2<StatusInfo>() {
                        @Override
                        public void a(r<? super StatusInfo> subscriber) {
                                // The flag is sent as "Y" for true and "N" for false.
                                subscriber.a_(RequestFactory.create(MessageApi.class).handleInvite(key, id, flag ? "Y" : "N"));
                                subscriber.k_();
                            }
                    }).a(SchedulerProvider.applySchedulers());
    }

}
