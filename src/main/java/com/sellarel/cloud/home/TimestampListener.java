/*
 * Presenter contract that adds one callback receiving a changed timestamp as a long.
 */
package com.sellarel.cloud.home;

import com.sellarel.framework.presenter.BasePresenter;

public interface TimestampListener extends BasePresenter {
    void onTimeChanged(long timestamp);
}
