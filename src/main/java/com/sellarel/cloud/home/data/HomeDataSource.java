/*
 * Wraps two message-center requests on MessageApi in RxJava Observables that do nothing until
 * subscribed. On subscription, each one makes its request inside OnSubscribe.call, emits the
 * single StatusInfo it gets back, and then completes. loadRecords also turns that response into a
 * list of Message2 items. loadRecordByFlag hands the raw StatusInfo to the subscriber unchanged.
 */
package com.sellarel.cloud.home.data;

import rx.functions.Func1;
import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.cloud.home.api.MessageApi;
import com.sellarel.cloud.home.model.Message2;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.network.rx.Transformers;

import java.util.List;

/**
 * Builds the two message-center calls, each with Transformers.applySchedulers() applied as
 * the last step.
 */
public class HomeDataSource {

        public static Observable<List<Message2>> loadRecords(final String key, final int page, final int size) {
        return Observable.create(new OnSubscribe<StatusInfo>() {
                        @Override
                        public void call(Subscriber<? super StatusInfo> subscriber) {
                                // The request runs when the Observable is subscribed, not when
                                // loadRecords is called, so every new subscriber triggers a new
                                // request.
                                subscriber.onNext(RequestFactory.create(MessageApi.class).fetchCenterMessages(key, page, size));
                                subscriber.onCompleted();
                            }
                    }).map(new Func1<StatusInfo, List<Message2>>() {
                        @Override
                        public List<Message2> call(StatusInfo statusInfo) {
                            // The mapping assumes the response is a JsonResponse; its JSON text
                            // goes to Message2.parseList.
                            JsonResponse jsonResponse = (JsonResponse) statusInfo;
                            return Message2.parseList(jsonResponse.getJson());
                        }
                    }).compose(Transformers.applySchedulers());
    }

    public static Observable<StatusInfo> loadRecordByFlag(final String key, final Integer id, final boolean flag) {
        return Observable.create(new OnSubscribe<StatusInfo>() {
                        @Override
                        public void call(Subscriber<? super StatusInfo> subscriber) {
                                // The boolean is sent as the string "Y" for true and "N" for
                                // false.
                                subscriber.onNext(RequestFactory.create(MessageApi.class).handleInvite(key, id, flag ? "Y" : "N"));
                                subscriber.onCompleted();
                            }
                    }).compose(Transformers.applySchedulers());
    }

}
