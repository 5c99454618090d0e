/*
 * A grid page of measurement modules for one contact. Callers get an instance from newInstance and
 * must call setup before the view is created, because onCreateView hands setup's modules and
 * contact to ModuleAdapter. Each time the view is created, a false
 * "key_is_supplement_measurement_data" extra is put into the fragment proxies of five measurement
 * modules. Tapping the root view closes the host activity.
 */
package com.sellarel.cloud.comp.detect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.comp.detect.adapter.ModuleAdapter;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
import com.sellarel.cloud.measure.bloodoxygen.proxy.BloodOxygenFragmentFactory;
import com.sellarel.cloud.measure.bloodpressure.proxy.BloodPressureModule2;
import com.sellarel.cloud.measure.eartemperature.proxy.EarTemperatureModuleFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

@SuppressWarnings("deprecation")
public class FragmentMeasureItems extends Fragment {
	/**
	 * Becomes true only in setup. onSaveInstanceState stores none of these fields, so a fragment
	 * the system recreates starts with ready false and no modules.
	 */
	private boolean ready = false;

	private List<MeasureModule<?>> modules;

	@Deprecated
	private int index = 0;

	private ModuleAdapter adapter;
	private View rootView;

	private ContactPerson contactPerson;

	public static FragmentMeasureItems newInstance() {
		return new FragmentMeasureItems();
	}

	public void setup(int index, List<MeasureModule<?>> modules,
			ContactPerson contactPerson) {
		this.index = index;
		this.modules = modules;
		this.contactPerson = contactPerson;
		this.ready = true;
	}

	public int getIndex() {
		return index;
	}

	public boolean isReady() {
		return ready;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_measureitems, null);
		GridView gridView = (GridView) rootView.findViewById(R.id.gvItems);
		// A new adapter is built on every view creation, from whatever setup last stored.
		adapter = new ModuleAdapter(getActivity(), contactPerson);
		adapter.setModules(modules);
		gridView.setAdapter(adapter);

		// TODO 传递正式临床测量标识
		applySupplementFlags();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here because rootView already exists once onCreateView has run.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(getClass().getSimpleName(), "onStart");
	}

	public void refresh() {
		// Requires that onCreateView has already run, since the adapter is created there.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 到检测模块维护一个标识符。这里统统定位false。在未对正式临床测量可用做出判定前不可用。
	 */
	public void applySupplementFlags() {
		{
			// Each block fetches a module by MeasureType and casts its fragment proxy to that
			// module's concrete factory. A proxy of another type throws ClassCastException.
			BloodOxygenFragmentFactory proxy = (BloodOxygenFragmentFactory) MeasureModuleHelper
					.getModule(MeasureType.OXY).getMeasureFragmentProxy();
			proxy.putExtra("key_is_supplement_measurement_data",
					false);
		}

		{
			// The fully qualified name separates the blood-sugar factory from the imported
			// blood-oxygen class of the same simple name.
			com.sellarel.cloud.measure.bloodsugar.factory.BloodOxygenFragmentFactory proxy = (com.sellarel.cloud.measure.bloodsugar.factory.BloodOxygenFragmentFactory) MeasureModuleHelper
					.getModule(MeasureType.BS).getMeasureFragmentProxy();
			proxy.putExtra("key_is_supplement_measurement_data",
					false);
		}

		{
			BloodPressureModule2 proxy = (BloodPressureModule2) MeasureModuleHelper
					.getModule(MeasureType.BP).getMeasureFragmentProxy();
			proxy.putExtra("key_is_supplement_measurement_data",
					false);
		}

		{
			EarTemperatureModuleFactory proxy = (EarTemperatureModuleFactory) MeasureModuleHelper
					.getModule(MeasureType.ET).getMeasureFragmentProxy();
			proxy.putExtra("key_is_supplement_measurement_data",
					false);
		}

		{
			BodyTemperatureFragmentFactory proxy = (BodyTemperatureFragmentFactory) MeasureModuleHelper
					.getModule(MeasureType.BBT).getMeasureFragmentProxy();
			proxy.putExtra("key_is_supplement_measurement_data",
					false);
		}
	}
}
