/*
 * Produces the home screen's articles on subscription. It reads the current account's access token
 * (an empty string when there is no account), calls the pregnancy service's suggestion endpoint
 * and emits Articles parsed from the JSON body. It never calls onCompleted. A null or non-JSON
 * response ends the call with an ErrorCodeException instead of an emission.
 */
package com.sellarel.cloud.home;

import rx.Observable.OnSubscribe;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Articles;

class ArticlesOnSubscribe implements OnSubscribe<Articles> {

    final HomePresenter presenter;

    ArticlesOnSubscribe(HomePresenter homePresenter) {
        presenter = homePresenter;
    }

    @Override
    public void call(rx.Subscriber<? super Articles> subscriber) {
        Account ai = AccountProxy.getInstance().getCurrentAccount();

        String token = ai == null ? "" : ai.getAccessToken();

        StatusInfo statusInfo = RequestFactory.create(PregnancyService.class).getSuggest2(token, null);
        if (statusInfo == null || !(statusInfo instanceof JsonResponse)) {
            throw new ErrorCodeException("unException error");
        }

        Articles articles = Articles.createArticles(((JsonResponse) statusInfo).getJson());

        subscriber.onNext(articles);
    }
}
