/*
 * Measure proxy for long-term blood oxygen. It builds BloodOxygenLongMeasureFragment for the data
 * detail and list screens and BloodOxygenLongFragment for the recent detail screen, each with the
 * given arguments. It returns null for the monthly, stat and generic fragments, and supplies the
 * relative paths of the help picture and video pages.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.bloodoxygenlong.BloodOxygenLongFragment;
import com.sellarel.cloud.measure.bloodoxygenlong.BloodOxygenLongMeasureFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

public class BloodOxygenLongMeasureProxy extends AbstractMeasureProxy<BloodOxygenLong> {

	public BloodOxygenLongMeasureProxy(MeasureType type) {
		super(type);
	}

	@Override
	public BaseFragment createDataDetailFragment(Bundle arguments) {
		BloodOxygenLongMeasureFragment fragment = new BloodOxygenLongMeasureFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public BaseFragment createRecentlyDetailFragment(Bundle arguments) {
		BloodOxygenLongFragment fragment = new BloodOxygenLongFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Null means this measure type has no monthly view, so callers receive no fragment here.
	 */
	@Override
	public BaseFragment createMonthlyDetailFragment(Bundle arguments) {
		return null;
	}

	/**
	 * The list screen reuses the data detail fragment with the same arguments.
	 */
	@Override
	public BaseFragment createListFragment(Bundle arguments) {
		return createDataDetailFragment(arguments);
	}

	@Override
	public BaseFragment createStatFragment(Bundle arguments) {
		return null;
	}

	@Override
	protected String getPictureUrlPath() {
		return "/wx-page/help/oxyl/index.html";
	}

	@Override
	protected String getVideoUrlPath() {
		return "/knowledge/help/oxyl/video.html";
	}

	@Override
	public Fragment createFragment(Bundle arguments) {
		return null;
	}

}
