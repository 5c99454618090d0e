/*
 * Receives Articles on the main thread and stores a non-null result in the presenter's home model.
 * Completion and errors are ignored, so a failed load leaves the model's previous articles in
 * place.
 */
package com.sellarel.cloud.home;

import com.sellarel.mcloud.data.bean.dbtable.Articles;

class ArticlesSubscriber extends rx.Subscriber {
    final HomePresenter presenter;

    ArticlesSubscriber(HomePresenter homePresenter) {
        presenter = homePresenter;
    }

    @Override
    public void onNext(Object o) {
        handleArticles((Articles) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    public void handleArticles(Articles articles) {
        if (articles != null) {
            presenter.homeModel.setArticle(articles);
        }
    }
}
