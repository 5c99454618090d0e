/*
 * Blood pressure version of the measure proxy. It gives the relative paths of the help picture and
 * video pages and creates the fragment for each screen the proxy base class asks for. Each factory
 * makes a new fragment and attaches the given bundle as its arguments. createListFragment chooses
 * between the monthly-detail and data-detail fragments from two extras held by the proxy.
 */
package com.sellarel.cloud.measure.bloodpressure.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureFragment;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureMeasureFragment;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureMeasureFragment3;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureWaitFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

/**
 * 测量模块，代理类
 * 
 */
public class BloodPressureModule2 extends AbstractMeasureProxy<BloodPressure> {

    public BloodPressureModule2(MeasureType type) {
        super(type);
    }

    @Override
    protected String getPictureUrlPath() {
        // A relative path only; no host is included here.
        return "/wx-page/help/bp/index.html";
    }

    @Override
    protected String getVideoUrlPath() {
        return "/knowledge/help/bp/video.html";
    }

    @Override
    public BaseFragment createDataDetailFragment(Bundle bundle) {
        // setArguments must run before a fragment is added, which holds here because the fragment
        // is brand new.
        BaseFragment fragment = new BloodPressureMeasureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseFragment createRecentlyDetailFragment(Bundle bundle) {
        BaseFragment fragment = new BloodPressureWaitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseFragment createStatFragment(Bundle bundle) {
        BaseFragment fragment = new BloodPressureMeasureFragment3();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseFragment createMonthlyDetailFragment(Bundle bundle) {
        BaseFragment fragment = new BloodPressureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseFragment createListFragment(Bundle bundle) {

    	// Both flags default to false when the proxy holds no such extra.
    	boolean isInputEntry = getExtra("key_is_input_entry", false);
        boolean isSupplementMeasurementData = getExtra("key_is_supplement_measurement_data", false);
        
        BaseFragment fragment = null;
        // Supplementing data takes priority over input entry. When both are true, the monthly
        // detail fragment gets the supplement flag.
        if (isSupplementMeasurementData) {
            // A null bundle is replaced so the flag can be stored. A bundle that is passed in is
            // changed in place, so the caller also sees the added key.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("key_is_supplement_measurement_data", isSupplementMeasurementData);
            fragment = createMonthlyDetailFragment(bundle);
        } else {
            if (isInputEntry) {
                // Input entry opens the monthly detail fragment with null arguments, which drops
                // any bundle passed in.
                fragment = createMonthlyDetailFragment(null);
            } else {
                // With neither flag set, the caller's bundle goes unchanged to the data detail
                // fragment.
                fragment = createDataDetailFragment(bundle);
            }
        }
        return fragment;
    }

	@Override
	public Fragment createFragment(Bundle bundle) {
		// Fully qualified because a different BloodPressureFragment is imported from the measure
		// package; this one comes from the task package.
		Fragment fragment=new com.sellarel.cloud.task.BloodPressureFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
