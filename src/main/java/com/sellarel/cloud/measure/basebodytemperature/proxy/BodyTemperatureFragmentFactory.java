/*
 * Supplies the fragments that the measure proxy base class asks for in the body-temperature flow,
 * and the web pages that go with it. Each create method builds one concrete fragment and hands it
 * the caller's bundle as its arguments. createListFragment is the one place that makes a choice.
 * It reads two flags through getExtra and sends the user to the input fragment or to the
 * device-measure fragment. The help paths and getUrl return relative or built addresses for the
 * picture help, video help and curve pages.
 */
package com.sellarel.cloud.measure.basebodytemperature.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.basebodytemperature.BBTDeviceMeasureFragment;
import com.sellarel.cloud.measure.basebodytemperature.BodyTemperatureInputFragment;
import com.sellarel.cloud.measure.basebodytemperature.BodyTemperatureMeasureFragment;
import com.sellarel.cloud.measure.basebodytemperature.TemperatureSaveFragment;
import com.sellarel.cloud.measure.basebodytemperature.WebUrlProvider;
import com.sellarel.cloud.task.BbtTaskFragment;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BodyTemperatureFragmentFactory extends
		AbstractMeasureProxy<BloodOxygen> implements WebUrlProvider {

	public BodyTemperatureFragmentFactory(MeasureType measureType) {
		super(measureType);
	}

	@Override
	public BaseFragment createDataDetailFragment(Bundle bundle) {
		BBTDeviceMeasureFragment fragment = new BBTDeviceMeasureFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public BaseFragment createRecentlyDetailFragment(Bundle bundle) {
		BodyTemperatureMeasureFragment fragment = new BodyTemperatureMeasureFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public BaseFragment createStatFragment(Bundle bundle) {
		TemperatureSaveFragment fragment = new TemperatureSaveFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public BaseFragment createMonthlyDetailFragment(Bundle bundle) {
		BodyTemperatureInputFragment fragment = new BodyTemperatureInputFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public BaseFragment createListFragment(Bundle bundle) {

		// Both flags are read with false as the second argument to getExtra, so a missing extra
		// counts the same as a false one here.
		boolean isInputEntry = getExtra(
				"key_is_input_entry", false);

		// 是否是数据补充
		boolean isSupplementMeasurement = getExtra(
				"key_is_supplement_measurement_data", false);

		// The supplement flag is checked first and wins over input entry: with both flags true the
		// supplement branch runs. A null bundle is replaced so the flag can be written into it.
		// The input fragment can then read the flag from its own arguments, for example
		// getBoolean("key_is_supplement_measurement_data") giving true.
		if (isSupplementMeasurement) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putBoolean(
					"key_is_supplement_measurement_data",
					isSupplementMeasurement);
			return createMonthlyDetailFragment(bundle);
		}

		// On the input-entry path the input fragment gets null arguments, so nothing in the
		// caller's bundle reaches it. Otherwise the device-measure fragment receives the bundle
		// unchanged.
		return isInputEntry ? createMonthlyDetailFragment(null)
				: createDataDetailFragment(bundle);
	}

	@Override
	public Fragment createFragment(Bundle bundle) {
		// Unlike the other factory methods, this one returns a plain support Fragment rather than
		// a BaseFragment.
		BbtTaskFragment fragment = new BbtTaskFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected String getPictureUrlPath() {
		return "/wx-page/help/bbt/index.html";
	}

	@Override
	protected String getVideoUrlPath() {
		return "/knowledge/help/bbt/video.html";
	}

	@Override
	public String getUrl() {
		// RequestFactory.buildUrl turns the relative curve path into the address that
		// WebUrlProvider callers load.
		return RequestFactory.buildUrl("/knowledge/curve.html");
	}

}
