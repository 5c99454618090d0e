/*
 * Supplies the fragments and help page paths for the height measurement screens. The list, data
 * detail, monthly and recently detail factories each build a new HeightMeasureFragment, while the
 * stat factory builds a HeightFragment. Every factory sets the caller's bundle as the new
 * fragment's arguments, so whatever keys the caller puts there reach the fragment unchanged.
 */
package com.sellarel.cloud.measure.height.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.height.HeightFragment;
import com.sellarel.cloud.measure.height.HeightMeasureFragment;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class HeightFragmentProxy extends AbstractMeasureProxy<WeightEntity> {

    public HeightFragmentProxy(MeasureType device) {
        super(device);
    }

    @Override
    public Fragment createFragment(Bundle args) {
        return null;
    }

    @Override
    protected String getPictureUrlPath() {
        return "/wx-page/help/height/index.html";
    }

    @Override
    protected String getVideoUrlPath() {
        return "/knowledge/help/height/video.html";
    }

    /**
     * Delegates to createDataDetailFragment, so a list request yields the same fragment type and
     * arguments as a data detail request.
     */
    @Override
    public BaseFragment createListFragment(Bundle bundle) {
        return createDataDetailFragment(bundle);
    }

    @Override
    public BaseFragment createDataDetailFragment(Bundle bundle) {
        BaseFragment<HeightFragmentProxy> de = new HeightMeasureFragment();
        de.setArguments(bundle);
        return de;
    }

    @Override
    public BaseFragment createMonthlyDetailFragment(Bundle bundle) {
        HeightMeasureFragment heightMeasureFragment = new HeightMeasureFragment();
        heightMeasureFragment.setArguments(bundle);
        return heightMeasureFragment;
    }

    @Override
    public BaseFragment createRecentlyDetailFragment(Bundle bundle) {
        BaseFragment<HeightFragmentProxy> permalink = new HeightMeasureFragment();
        permalink.setArguments(bundle);
        return permalink;
    }

    @Override
    public BaseFragment createStatFragment(Bundle bundle) {
        BaseFragment<HeightFragmentProxy> sf = new HeightFragment();
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void onReset() {
        super.onReset();
    }
}
