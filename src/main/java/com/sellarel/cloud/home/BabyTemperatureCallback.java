/*
 * Handles the result of a baby detail fetch. When event 0 arrives, it opens DynamicActivity on a
 * parameterized fragment for that baby's ET measure type, titled 宝宝体温 and carrying the baby's
 * name. Any other event code is ignored.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.home.provider.ParameterizedFragmentProvider;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

class BabyTemperatureCallback implements TaskCallback {
    final int babyId;
    final View view;
    final HomePresenter presenter;

    BabyTemperatureCallback(HomePresenter presenter, View view, int babyId) {
        this.presenter = presenter;
        this.view = view;
        this.babyId = babyId;
    }

    @Override
    public void onTaskEvent(int what, Object data) {
        switch (what) {
            case 0:
                // For event 0 the data is cast without a check, so it must be a non-null Baby
                // before getBabyName is called.
                Baby baby = (Baby) data;

                DynamicActivity.start(view.getContext(), new ParameterizedFragmentProvider(babyId, MeasureType.ET.getKey(), "宝宝体温", baby.getBabyName()));
                break;
        }
    }
}
