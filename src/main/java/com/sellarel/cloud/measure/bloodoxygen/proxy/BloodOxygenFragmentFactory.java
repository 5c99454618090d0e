/*
 * Supplies the blood-oxygen screens for the measure module, where each create method builds one
 * fragment class and gives it the supplied arguments. createListFragment chooses among them from
 * two boolean extras. Supplement mode opens the input fragment with the supplement flag set,
 * input-entry mode opens it with no arguments, and otherwise the single-record fragment is shown.
 * The help page and help video are given as relative paths.
 */
package com.sellarel.cloud.measure.bloodoxygen.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenInputFragment;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenMeasureFragment;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenMeasureFragment2;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenSingleFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenFragmentFactory extends AbstractMeasureProxy<BloodOxygen> {

    public BloodOxygenFragmentFactory(MeasureType type) {
        super(type);
    }

    @Override
    public BaseFragment createDataDetailFragment(Bundle bundle) {
        BaseFragment fragment = new BloodOxygenSingleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseFragment createRecentlyDetailFragment(Bundle bundle) {
        BaseFragment fragment = new BloodOxygenMeasureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseFragment createStatFragment(Bundle bundle) {
        BaseFragment fragment = new BloodOxygenMeasureFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the input fragment; createListFragment sends both input-entry and supplement requests
     * here.
     */
    @Override
    public BaseFragment createMonthlyDetailFragment(Bundle extras) {
        BaseFragment fragment = new BloodOxygenInputFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public BaseFragment createListFragment(Bundle bundle) {


        BaseFragment fragment = null;

        boolean isInputEntry = getExtra("key_is_input_entry", false);
        boolean isSupplement = getExtra("key_is_supplement_measurement_data", false);

        // Supplement wins over input entry, so when both flags are set this branch runs. A null
        // bundle is replaced with a new one so the flag can be stored in it.
        if (isSupplement) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("key_is_supplement_measurement_data", isSupplement);
            fragment = createMonthlyDetailFragment(bundle);
        } else {

            if (isInputEntry) {
                // Input entry passes null arguments, so the caller's bundle is dropped in this
                // case.
                fragment = createMonthlyDetailFragment(null);
            } else {
                // With neither flag set, the caller's bundle goes unchanged to the single-record
                // detail fragment.
                fragment = createDataDetailFragment(bundle);
            }
        }
        return fragment;
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        return null;
    }

    /**
     * Relative path of the blood-oxygen help page; the video path below follows the same pattern.
     */
    @Override
    protected String getPictureUrlPath() {
        return "/wx-page/help/oxy/index.html";
    }

    @Override
    protected String getVideoUrlPath() {
        return "/knowledge/help/oxy/video.html";
    }

}
