package com.sellarel.cloud.measure.fetalmovement.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementListFragment;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementResultFragment;
import com.sellarel.cloud.task.FetalMovementTaskFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

/**
 * Supplies the fragments for the fetal movement measure type. The chart, result and task screens
 * are all built from the given Bundle.
 */
public class FetalMovementModule2 extends AbstractMeasureProxy<BloodOxygen>{

	
	public FetalMovementModule2(MeasureType measureType){
		super(measureType);
	}
	
	@Override
	public BaseFragment createGuideFragment(Bundle data) {
		return null;
	}

	@Override
	public BaseFragment createChartFragment(Bundle data) {
		BaseFragment fragment=new FetalMovementListFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public BaseFragment createResultFragment(Bundle data) {
		BaseFragment fragment =new FetalMovementResultFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public BaseFragment createHistoryFragment(Bundle data) {
		return null;
	}

	@Override
	public BaseFragment createDefaultFragment(Bundle data){
		return createChartFragment(null);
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
	public Fragment createTaskFragment(Bundle data) {
		Fragment fragment=new FetalMovementTaskFragment();
		fragment.setArguments(data);
		return fragment;
	}
}
