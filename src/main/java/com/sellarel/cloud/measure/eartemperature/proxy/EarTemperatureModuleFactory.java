/*
 * Supplies the ear-temperature module's fragments and help-page paths to the shared measure proxy.
 * Each create method builds a new fragment and attaches the given bundle as its arguments.
 * createListFragment chooses among them using two extras. The supplement flag wins and leads to
 * the monthly detail fragment with the flag copied into the bundle. Otherwise the input-entry flag
 * picks the monthly detail fragment with no arguments, and the data detail fragment is the
 * fallback.
 */
package com.sellarel.cloud.measure.eartemperature.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureFragment;
import com.sellarel.cloud.measure.eartemperature.AudioMeasureFragment;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureMeasureFragment;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureMeasureFragment2;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class EarTemperatureModuleFactory extends AbstractMeasureProxy<BloodOxygen> {

    public EarTemperatureModuleFactory(MeasureType measureType) {
        super(measureType);
    }

    @Override
    public BaseFragment createDataDetailFragment(Bundle mData) {
        BaseFragment fragment = new EarTemperatureMeasureFragment();
        fragment.setArguments(mData);
        return fragment;
    }

    @Override
    public BaseFragment createRecentlyDetailFragment(Bundle mData) {
        // The recently-detail slot uses AudioMeasureFragment instead of an ear-temperature
        // fragment.
        AudioMeasureFragment fragment = new AudioMeasureFragment();
        fragment.setArguments(mData);
        return fragment;
    }

    @Override
    public BaseFragment createStatFragment(Bundle mData) {
        BaseFragment fragment = new EarTemperatureMeasureFragment2();
        fragment.setArguments(mData);
        return fragment;
    }

    @Override
    public BaseFragment createMonthlyDetailFragment(Bundle mData) {
        BaseFragment fragment = new EarTemperatureFragment();
        fragment.setArguments(mData);
        return fragment;
    }

    @Override
    public Fragment createFragment(Bundle data) {
        return null;
    }

    @Override
    protected String getPictureUrlPath() {
        return "/wx-page/help/et/index.html";
    }

    @Override
    protected String getVideoUrlPath() {
        return "/knowledge/help/et/video.html";
    }

    @Override
    public BaseFragment createListFragment(Bundle data) {
        // Both flags default to false when their extra is not set.
        boolean isInputEntry = getExtra("key_is_input_entry", false);
        boolean isSupplementMeasurementData = getExtra("key_is_supplement_measurement_data", false);
        if (isSupplementMeasurementData) {
            // A null bundle is replaced so the flag can still reach the fragment; a non-null
            // bundle is changed in place, so the caller's bundle also gains the flag.
            if (data == null) {
                data = new Bundle();
            }
            data.putBoolean("key_is_supplement_measurement_data", isSupplementMeasurementData);
            return createMonthlyDetailFragment(data);
        }

        // Input entry drops the incoming bundle. For example, input entry true and supplement
        // false gives an EarTemperatureFragment with no arguments, while both false gives an
        // EarTemperatureMeasureFragment holding data.
        return isInputEntry ? createMonthlyDetailFragment(null) : createDataDetailFragment(data);
    }
}
