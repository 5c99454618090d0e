/*
 * Supplies the fragments for the fetal movement measure type by screen role, plus relative help
 * paths for pictures and video. Each fragment that is built receives the caller's Bundle as its
 * arguments, with one exception: the list role reuses the data-detail fragment and passes no
 * arguments. The monthly and recent detail roles return null.
 */
package com.sellarel.cloud.measure.fetalmovement.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementMeasureFragment;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementResultFragment;
import com.sellarel.cloud.task.FetalMovementTaskFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

/**
 * Supplies the fragments for the fetal movement measure type. The counting, result and task screens
 * are all built from the given Bundle.
 */
public class FetalMovementModule2 extends AbstractMeasureProxy<BloodOxygen>{

	
	public FetalMovementModule2(MeasureType measureType){
		super(measureType);
	}
	
	@Override
	public BaseFragment createMonthlyDetailFragment(Bundle data) {
		// No monthly detail fragment is supplied for this measure type.
		return null;
	}

	@Override
	public BaseFragment createDataDetailFragment(Bundle data) {
		BaseFragment fragment=new FetalMovementMeasureFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public BaseFragment createStatFragment(Bundle data) {
		BaseFragment fragment =new FetalMovementResultFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public BaseFragment createRecentlyDetailFragment(Bundle data) {
		// No recent detail fragment is supplied for this measure type.
		return null;
	}

	@Override
	public BaseFragment createListFragment(Bundle data){
		// The list role returns a FetalMovementMeasureFragment whose arguments are null; the
		// incoming data is not forwarded.
		return createDataDetailFragment(null);
	}

	@Override
	protected String getPictureUrlPath() {
		return "/wx-page/help/oxy/index.html";
	}

	@Override
	protected String getVideoUrlPath() {
		return "/knowledge/help/fm/video.html";
	}

	@Override
	public Fragment createFragment(Bundle data) {
		// The task screen is built as a plain Fragment rather than a BaseFragment, with the
		// caller's Bundle as its arguments.
		Fragment fragment=new FetalMovementTaskFragment();
		fragment.setArguments(data);
		return fragment;
	}
}
