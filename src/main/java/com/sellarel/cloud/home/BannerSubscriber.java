/*
 * Receives parsed banners on the main thread. Only when the list is non-empty and the model state
 * equals 1 does it store them in the model and push them to the view. On error it calls the view's
 * showLoading, and completion does nothing.
 */
package com.sellarel.cloud.home;

import com.sellarel.cloud.home.model.Banner;
import com.sellarel.framework.util.CollectionUtils;

import java.util.List;

class BannerSubscriber extends rx.Subscriber {
    final HomePresenter presenter;

    BannerSubscriber(HomePresenter homePresenter) {
        presenter = homePresenter;
    }

    @Override
    public void onNext(Object o) {
        handleBanners((List<Banner>) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        presenter.homeView.showLoading();
    }

    public void handleBanners(List<Banner> result) {
        if (!CollectionUtils.isEmpty(result) && presenter.homeModel.getState() == 1) {
            presenter.homeModel.setItems(result);

            presenter.homeView.setItems(result);
        }
    }
}
