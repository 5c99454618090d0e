/*
 * Wraps a single ServiceCommentApi.postComment call in an Observable that emits one MessageComment
 * parsed from the JSON reply, with the shared schedulers applied. The request is made anew on
 * every subscription.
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
import com.sellarel.service.api.ServiceCommentApi;
import com.sellarel.service.model.MessageComment;

public class RecordApi  {

    /**
     * accessToken, serviceId and dataId are passed to the request unchanged.
     */
    public static Observable<MessageComment> fetchRecord(final String accessToken, final int serviceId, final String dataId) {
        Observable<StatusInfo> sampleObservable = Observable
                .create(new OnSubscribe<StatusInfo>() {
                    @Override
                    public void call(Subscriber<? super StatusInfo> subscriber) {
                        ServiceCommentApi serviceDetailApi = RequestFactory.create(ServiceCommentApi.class);
                        // No null or status-code check is made; whatever postComment returns is
                        // passed on.
                        StatusInfo baseResult = serviceDetailApi.postComment(accessToken, serviceId, dataId);
                        subscriber.onNext(baseResult);
                        subscriber.onCompleted();
                    }
                });
        return sampleObservable
                .map(new Func1<StatusInfo, MessageComment>() {
                    @Override
                    public MessageComment call(StatusInfo baseResult) {
                        // A reply that is not a JsonResponse fails the cast, which RxJava reports
                        // through onError.
                        JsonResponse result = (JsonResponse) baseResult;
                        return MessageComment.fromJson(result.getJson());
                    }
                })
                .compose(Transformers.applySchedulers());
    }
}
