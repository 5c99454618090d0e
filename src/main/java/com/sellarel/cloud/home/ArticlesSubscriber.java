package com.sellarel.cloud.home;

import com.sellarel.mcloud.data.bean.dbtable.Articles;

/**
 * A null Articles is ignored, so the previously shown articles remain. Errors are ignored too.
 */
class ArticlesSubscriber extends b.r {
    final HomePresenter presenter;

    ArticlesSubscriber(HomePresenter homePresenter) {
        presenter = homePresenter;
    }

    @Override
    public void a_(Object o) {
        handleArticles((Articles) o);
    }

    @Override
    public void k_() {

    }

    @Override
    public void a(Throwable e) {

    }

    public void handleArticles(Articles articles) {
        if (articles != null) {
            presenter.homeModel.setArticle(articles);
        }
    }
}
