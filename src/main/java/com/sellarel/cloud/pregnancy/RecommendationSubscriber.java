/*
 * Receives the result of RecommendationSource on the main thread and forwards it to the
 * presenter's view: a list on success, or the exception message on error.
 */
package com.sellarel.cloud.pregnancy;

import rx.Subscriber;

import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import java.util.List;

class RecommendationSubscriber extends Subscriber {

    final RecommendationPresenter presenter;

    RecommendationSubscriber(RecommendationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {
        // The raw Subscriber type forces this unchecked cast; it holds because
        // RecommendationSource only emits List<Recommendation>.
        showRecommendations((List<Recommendation>) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The message can be null for exceptions created without one.
        presenter.view.showError(e.getMessage());
    }

    public void showRecommendations(List<Recommendation> recommendations) {
        // A null list leaves the view unchanged.
        if (recommendations != null) {
            presenter.view.showRecommendations(recommendations);
        }
    }
}
