/*
 * Rx source that reads every weight record from the cache of DevBabyActivity's weight controller.
 * It emits them as one string, one line per record with weight, state flag, action flag and
 * measure id. The max and min records from readMax(30) and readMin(30) follow at the end.
 */
package com.sellarel.cloud.base;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.List;

class WeightDumpSource implements OnSubscribe<String> {
    private DevBabyActivity activity;

    WeightDumpSource(DevBabyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        // The controller must already exist, which refreshWeights ensures before subscribing.
        List<WeightEntity> list = ((WeightCache) activity.weightController.getCache())
                .read();

        StringBuilder sb = new StringBuilder();
        for (WeightEntity entity : list) {
            sb.append(entity.getWeight()).append(",").append(entity.getStateFlag()).append
                    (",")
                    .append(entity.getActionFlag
                            ()).append(",").append(entity
                    .getMeasureUID());
            sb.append("\n");
        }
        WeightEntity max = ((WeightCache) activity.weightController.getCache())
                .readMax(30);
        WeightEntity min = ((WeightCache) activity.weightController.getCache())
                .readMin(30);

        // Emits a single value. The max and min fields are joined without separators, so weight,
        // action flag and measure id run together.
        subscriber.onNext(sb.toString() + "\nread Max:" + max.getWeight() + max.getActionFlag
                () + max.getMeasureUID() + "\nreadMin" + min.getWeight() + min
                .getActionFlag() + min.getMeasureUID());
    }
}
