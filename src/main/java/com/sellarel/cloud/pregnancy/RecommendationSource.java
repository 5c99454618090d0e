/*
 * Fetches the recommendation list for the current account when subscribed. It posts getSuggest
 * through PregnancyService and turns the JSON of the reply into Recommendation objects. It emits
 * that list once with onNext and does not call onCompleted.
 */
package com.sellarel.cloud.pregnancy;

import rx.Observable;
import rx.Subscriber;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import java.util.List;

class RecommendationSource implements Observable.OnSubscribe<List<Recommendation>> {

    final RecommendationPresenter presenter;

    RecommendationSource(RecommendationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Subscriber<? super List<Recommendation>> subscriber) {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        String accessToken;
        // With no logged-in account the request still goes out, with an empty token.
        if (account == null) {
            accessToken = "";
        } else {
            accessToken = account.getAccessToken();
        }

        StatusInfo info = RequestFactory.create(PregnancyService.class).getSuggest(accessToken, null);
        if (info == null || !(info instanceof JsonResponse)) {
            // Observable.create routes an exception thrown from call to the subscriber's onError.
            // Here that means RecommendationSubscriber shows this message in the view.
            throw new ErrorCodeException("unException error");
        }
        JsonResponse wrapper = (JsonResponse) info;

        // Whatever createRecommendation returns, including null, is passed on;
        // RecommendationSubscriber ignores a null list.
        subscriber.onNext(Recommendation.createRecommendation(wrapper.getJson()));
    }

}
