/*
 * Supplies the fetal heart screens to the shared measurement module. Each create method builds a
 * fragment and passes the caller's arguments to it unchanged, and two path methods give the help
 * and video pages. The list and data detail screens both use FetalHeartMeasureFragment. The recent
 * detail uses FetalHeartDataFragment, statistics use FetalHeartMeasureFragment2 and the task
 * screen uses FetalHeartTaskFragment.
 */
package com.sellarel.cloud.measure.fetalheart.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.fetalheart.FetalHeartDataFragment;
import com.sellarel.cloud.measure.fetalheart.FetalHeartMeasureFragment;
import com.sellarel.cloud.measure.fetalheart.FetalHeartMeasureFragment2;
import com.sellarel.cloud.task.FetalHeartTaskFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class FetalHeartFragmentFactory extends AbstractMeasureProxy<BloodOxygen> {

    public FetalHeartFragmentFactory(MeasureType measureType) {
        super(measureType);
    }

    @Override
    public BaseFragment createDataDetailFragment(Bundle arguments) {
        FetalHeartMeasureFragment fragment = new FetalHeartMeasureFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public BaseFragment createRecentlyDetailFragment(Bundle arguments) {
        FetalHeartDataFragment fragment = new FetalHeartDataFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getPictureUrlPath() {
        // The device tag picks the help page: "mCloud_FHB" gets the fhb page, and any other tag,
        // including a null one, gets the fh page.
        return TextUtils.equals(getDevice().getDeviceTag(), "mCloud_FHB")
                ? "/wx-page/help/fhb/index.html" : "/wx-page/help/fh/index.html";
    }

    @Override
    public BaseFragment createStatFragment(Bundle arguments) {
        FetalHeartMeasureFragment2 fragment = new FetalHeartMeasureFragment2();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public BaseFragment createMonthlyDetailFragment(Bundle arguments) {
        // No monthly detail screen is provided, so callers receive null.
        return null;
    }

    @Override
    public BaseFragment createListFragment(Bundle argumensts) {
        // Reuses the data detail factory, so the list screen's arguments go to a
        // FetalHeartMeasureFragment.
        return createDataDetailFragment(argumensts);
    }

    @Override
    public Fragment createFragment(Bundle arguments) {
        FetalHeartTaskFragment fragment = new FetalHeartTaskFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getVideoUrlPath() {
        return "/knowledge/help/fh/video.html";
    }

}
