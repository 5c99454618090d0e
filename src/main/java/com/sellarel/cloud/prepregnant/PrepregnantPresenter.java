/*
 * Presenter contract whose loadStatistics fetches menstruation statistics for its view.
 */
package com.sellarel.cloud.prepregnant;

import android.content.Context;

import com.sellarel.framework.presenter.BasePresenter;

public interface PrepregnantPresenter extends BasePresenter {

    void loadStatistics(Context context);
}
