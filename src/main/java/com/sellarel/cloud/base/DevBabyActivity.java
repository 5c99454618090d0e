/*
 * Developer screen that prints stored weight records into a title text view. On start, and on each
 * refresh press, it builds an Rx chain. In it, WeightDumpSource reads the weight cache on an IO
 * thread and TitleAppendSubscriber appends the result on the main thread. clear empties the view.
 */
package com.sellarel.cloud.base;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import rx.Observable;

import com.sellarel.cloud.measure.weight.controller2.WeightListController;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.pregnancy.databinding.DevBabyBinding;

public class DevBabyActivity extends BaseActivity {
    /**
     * TitleAppendSubscriber reaches titleView through this field, which is set in onCreate before
     * onStart can trigger a refresh.
     */
    DevBabyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.dev_baby);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshWeights();
    }

    public void refresh(View view) {
        refreshWeights();
    }


    public void refreshWeights() {
        // The controller is created once and reused. WeightDumpSource reads it, so it must exist
        // before the chain below is built.
        if (weightController == null) {
            weightController = new WeightListController();
        }

        // 在后台线程读取体重数据，并在主线程输出
        Observable.create(new WeightDumpSource(this)).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new TitleAppendSubscriber(this));

    }


    public void clear(View view) {
        binding.titleView.setText("");
    }


    /**
     * Package-visible so that WeightDumpSource can read its cache.
     */
    WeightListController weightController;
}
