/*
 * Builds the screens of one measure type as fragments: each create method makes a fixed fragment
 * class and gives it the passed Bundle as arguments. createListFragment instead chooses between
 * those screens from two extras read through getExtra, and may alter or drop the Bundle on the
 * way.
 */
package com.sellarel.cloud.measure.bloodsugar.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarConnectFragment;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarHintFragment;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarMeasureFragment2;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarStatisticFragment;
import com.sellarel.cloud.task.BloodSugarFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenFragmentFactory extends AbstractMeasureProxy<BloodOxygen> {

    public BloodOxygenFragmentFactory(MeasureType measureDevice) {
        super(measureDevice);
    }

    @Override
    protected String getPictureUrlPath() {
        // Both help paths are relative, with no host.
        return "/wx-page/help/bs/index.html";
    }

    @Override
    protected String getVideoUrlPath() {
        return "/knowledge/help/bs/video.html";
    }

    @Override
    public BaseFragment createDataDetailFragment(Bundle arg) {
        BaseFragment bsd = new BloodSugarConnectFragment();
        bsd.setArguments(arg);
        return bsd;
    }

    @Override
    public BaseFragment createMonthlyDetailFragment(Bundle mArg) {
        BaseFragment bsd = new BloodSugarMeasureFragment2();
        bsd.setArguments(mArg);
        return bsd;
    }

    @Override
    public BaseFragment createRecentlyDetailFragment(Bundle arg) {
        BaseFragment bshf = new BloodSugarHintFragment();
        bshf.setArguments(arg);
        return bshf;
    }

    @Override
    public BaseFragment createStatFragment(Bundle args) {
        BaseFragment baseFragment = new BloodSugarStatisticFragment();
        baseFragment.setArguments(args);
        return baseFragment;
    }

    @Override
    public BaseFragment createListFragment(Bundle args) {
        BaseFragment fragment = null;
        // The cast unboxes getExtra's result, so each extra must come back as a Boolean; false is
        // the value passed as the default argument.
        boolean inputEntry = (boolean) getExtra("key_is_input_entry", false);
        //是否是补充测量数据
        boolean isToSuppleMeasureData = (boolean) getExtra("key_is_supplement_measurement_data", false);
        // The supplement flag wins over input entry: with both extras true, this branch runs and
        // the input-entry flag is not consulted.
        if (isToSuppleMeasureData) {
            Bundle arg = args;
            // A null args is replaced by a new Bundle so the flag can be stored; a non-null args
            // is written into directly, so the caller's Bundle gains the key.
            if (arg == null) {
                arg = new Bundle();
            }
            arg.putBoolean("key_is_supplement_measurement_data",isToSuppleMeasureData);//实例化的界面的不同
            fragment = createMonthlyDetailFragment(arg);
        }else {
            if (inputEntry) {// 弹出手动输入命令
                // Input entry passes null, so any args given to this method are dropped for that
                // fragment.
                fragment = createMonthlyDetailFragment(null);
            } else {
                // With neither extra set, the connect fragment gets the args unchanged.
                fragment = createDataDetailFragment(args);
            }
        }
        return fragment;
    }

    @Override
    public Fragment createFragment(Bundle args) {
        // Returns a plain support Fragment rather than a BaseFragment, unlike the other create
        // methods.
        BloodSugarFragment f = new BloodSugarFragment();
        f.setArguments(args);
        return f;
    }
}
