/*
 * Completion callback for saving milestones. Whatever event code or data arrives, it emits the
 * list it was built with and then completes the stream.
 */
package com.sellarel.cloud.home;

import com.sellarel.mcloud.base.task.TaskCallback;

import java.util.List;

class MilestoneSyncCallback implements TaskCallback {
    final MilestoneOnSubscribe owner;
    final rx.Subscriber subscriber;
    final List milestones;

    MilestoneSyncCallback(MilestoneOnSubscribe owner, rx.Subscriber subscriber, List milestones) {
        this.owner = owner;
        this.subscriber = subscriber;
        this.milestones = milestones;
    }

    @Override
    public void onTaskEvent(int what, Object data) {
        subscriber.onNext(milestones);

        subscriber.onCompleted();
    }
}
