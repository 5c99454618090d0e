/*
 * Measure proxy for blood-oxygen records of the given measure type. It passes the type to the base
 * proxy and supplies the relative paths of a help video page and a help picture page.
 * List-fragment creation is routed through createDataDetailFragment, so both requests are served
 * by one method.
 */
package com.sellarel.cloud.measure.electrocardio.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenMeasureProxy extends AbstractMeasureProxy<BloodOxygen> {

	public BloodOxygenMeasureProxy(MeasureType measureType) {
		super(measureType);
	}

	@Override
	protected String getVideoUrlPath() {
		return "/knowledge/help/ecg/video.html";
	}

	@Override
	protected String getPictureUrlPath() {
		return "/wx-page/help/oxy/index.html";
	}

	@Override
	public BaseFragment createListFragment(Bundle bundle) {
		// Overriding createDataDetailFragment therefore also changes what createListFragment
		// returns.
		return createDataDetailFragment(bundle);
	}

	@Override
	public BaseFragment createDataDetailFragment(Bundle bundle) {
		return null;
	}

	@Override
	public BaseFragment createRecentlyDetailFragment(Bundle bundle) {
		return null;
	}

	@Override
	public BaseFragment createMonthlyDetailFragment(Bundle bundle) {
		return null;
	}

	@Override
	public BaseFragment createStatFragment(Bundle bundle) {
		return null;
	}

	@Override
	public Fragment createFragment(Bundle bundle) {
		return null;
	}

}
