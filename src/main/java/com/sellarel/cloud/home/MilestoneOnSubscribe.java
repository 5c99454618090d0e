/*
 * Emits milestones twice: first the list stored in the repository, then, after a successful remote
 * fetch, the freshly parsed list once the repository has saved it. The second emission and
 * onCompleted come from MilestoneSyncCallback when saveMilestones reports back. If the request
 * returns null, a non-JSON response or a non-zero code, the stream never completes.
 */
package com.sellarel.cloud.home;

import rx.Observable.OnSubscribe;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.task.TaskApi;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Milestone;

import java.util.List;

class MilestoneOnSubscribe implements OnSubscribe<List<Milestone>> {
    final HomePresenter presenter;

    MilestoneOnSubscribe(HomePresenter homePresenter) {
        presenter = homePresenter;
    }

    @Override
    public void call(rx.Subscriber<? super List<Milestone>> subscriber) {
        Account ai = AccountProxy.getInstance().getCurrentAccount();

        String token = ai == null ? "" : ai.getAccessToken();

        List<Milestone> result = presenter.milestoneRepository.read();

        // Emitting the cached list first lets tips show before the network call, which then runs
        // on the same io thread.
        subscriber.onNext(result);

        StatusInfo statusInfo = RequestFactory.create(TaskApi.class).getPoint(token);

        if (statusInfo != null && statusInfo instanceof JsonResponse) {

            if (statusInfo.getCode() == 0) {
                result = Milestone.createMilestones(((JsonResponse) statusInfo).getJson());

                presenter.milestoneRepository.saveMilestones(result, new MilestoneSyncCallback(this, subscriber, result));
            }
        }
    }
}
