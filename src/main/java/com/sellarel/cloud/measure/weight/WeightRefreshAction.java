/*
 * Timer action that ignores its tick value and posts a weight MeasureEvent on the default
 * EventBus. The result fragment's subscriber handles that event by re-querying its entity.
 */
package com.sellarel.cloud.measure.weight;

import rx.functions.Action1;

import com.sellarel.cloud.base.MeasureEvent;
import com.sellarel.cloud.base.controller.module.device.MeasureType;

import org.greenrobot.eventbus.EventBus;

class WeightRefreshAction implements Action1<Long> {
    final WeightResultFragment fragment;

    WeightRefreshAction(WeightResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Long aLong) {
        EventBus.getDefault().post(new MeasureEvent(MeasureType.WEIGHT));
    }
}
