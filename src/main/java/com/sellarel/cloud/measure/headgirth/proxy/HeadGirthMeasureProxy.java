/*
 * Supplies the head girth measure type's fragments and help-page paths through the
 * AbstractMeasureProxy hooks. The list, data-detail, monthly and recent views each get a new
 * HeadGirthInputFragment that carries the caller's bundle, while the stat view gets a
 * HeadGirthFragment. createFragment returns null.
 */
package com.sellarel.cloud.measure.headgirth.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.headgirth.HeadGirthFragment;
import com.sellarel.cloud.measure.headgirth.HeadGirthInputFragment;
import com.sellarel.cloud.measure.height.proxy.HeightFragmentProxy;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class HeadGirthMeasureProxy extends AbstractMeasureProxy<WeightEntity> {
    public HeadGirthMeasureProxy(MeasureType type) {
        super(type);
    }

    @Override
    public BaseFragment createListFragment(Bundle bundle) {
        // The list view reuses the data-detail factory, so both screens show the same input
        // fragment.
        return createDataDetailFragment(bundle);
    }

    @Override
    public BaseFragment createDataDetailFragment(Bundle bundle) {
        // A fresh fragment is made on each call, and the bundle is attached unchanged as its
        // arguments.
        BaseFragment<HeightFragmentProxy> baseFragment = new HeadGirthInputFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    public BaseFragment createMonthlyDetailFragment(Bundle bundle) {
        HeadGirthInputFragment baseFragment = new HeadGirthInputFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    public BaseFragment createRecentlyDetailFragment(Bundle bundle) {
        BaseFragment<HeightFragmentProxy> baseFragment = new HeadGirthInputFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    public BaseFragment createStatFragment(Bundle bundle) {
        BaseFragment<HeadGirthMeasureProxy> baseFragment = new HeadGirthFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    /**
     * Returns a relative path, not a full URL, for the base proxy's video help link.
     */
    @Override
    protected String getVideoUrlPath() {
        return "/knowledge/help/hs/video.html";
    }

    @Override
    protected String getPictureUrlPath() {
        return "/wx-page/help/hs/index.html";
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        return null;
    }

    /**
     * Only defers to the base reset, since this proxy keeps no state of its own.
     */
    @Override
    public void onReset() {
        super.onReset();
    }
}
