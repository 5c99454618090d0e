/*
 * Opens recommendation pages only when the network is available, and reloads the recommendation
 * list whenever onTimeChanged fires. A reload runs RecommendationSource on the io scheduler and
 * delivers its result to RecommendationSubscriber on the Android main thread. The subscriber then
 * pushes either the list or an error message into the view held here.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

public class RecommendationPresenter implements RecommendationNavigator {

    /**
     * Read directly by RecommendationSubscriber through presenter.view, so it must be non-null
     * before onTimeChanged runs.
     */
    final RecommendationView view;

    public RecommendationPresenter(RecommendationView view) {
        this.view = view;
    }

    @Override
    public void openRecommendation(Context context, Recommendation recommendation) {
        // Without a network the page is not opened and an error dialog is shown instead;
        // openSubRecommendation repeats the same check.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ErrorDialogManager.showError(context, 17, 10001);
            return;
        }

        DeprecatedActivityReadRecomm.start(context, recommendation.getUrl());
    }

    @Override
    public void openSubRecommendation(Context context, Recommendation.SubRecommendation recommendation) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ErrorDialogManager.showError(context, 17, 10001);
            return;
        }

        DeprecatedActivityReadColumn.start(context, recommendation.getUrl());
    }

    @Override
    public void onTimeChanged(long timeStamp) {
        // The timestamp is ignored, and each call starts a fresh subscription that fetches the
        // whole list again.
        Observable.create(new RecommendationSource(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecommendationSubscriber(this));
    }

}
