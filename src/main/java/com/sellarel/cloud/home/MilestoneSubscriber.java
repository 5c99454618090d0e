/*
 * Stores each emitted milestone list in the home model and asks the view to show milestone tips,
 * so it runs once for the cached list and again for the fetched one. Errors and completion are
 * ignored.
 */
package com.sellarel.cloud.home;

import com.sellarel.mcloud.data.bean.java.Milestone;

import java.util.List;

class MilestoneSubscriber extends rx.Subscriber {
    final HomePresenter presenter;

    MilestoneSubscriber(HomePresenter homePresenter) {
        presenter = homePresenter;
    }

    @Override
    public void onNext(Object o) {
        handleMilestones((List<Milestone>) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    public void handleMilestones(List<Milestone> result) {
        presenter.homeModel.setMilestones(result);

        presenter.homeView.showMilestoneTips(presenter.homeModel);
    }
}
