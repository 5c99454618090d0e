/*
 * Weight tool screen. It binds itself as both the toolbar listener and the presenter, so the
 * layout calls startMeasure, startInputEntry and onWeightItemClick directly. Each onStart reloads
 * the displayed weight info from WeightHomeProvider. Both start methods take the measure
 * controller from the weight module, set the extras for their mode, and launch MeasureActivity
 * with that controller. Tapping an entry opens its stored measurement in ActivityMeasureData.
 */
package com.sellarel.cloud.home;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.home.provider.WeightHomeProvider;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.framework.view.NormalToolBarEventListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.FragmentHomeToolWeightBinding;

public class WeightFragment extends BaseFragment implements NormalToolBarEventListener {
    private View rootView;
    private FragmentHomeToolWeightBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is cached and reused when the view is recreated.
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_home_tool_weight, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = DataBindingUtil.bind(view);
        binding.setToolBarListener(this);
        binding.setPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The item is rebuilt on every start, so data saved by a finished measurement shows when
        // the screen returns.
        binding.setItem(WeightHomeProvider.createWeightInfo());
    }

    public void startMeasure() {

        // The WEIGHT module must be a WeightModule, and its controller a WeightMeasureController,
        // otherwise these casts throw ClassCastException.
        WeightMeasureController fragmentProxy = (WeightMeasureController) ((WeightModule) MeasureModuleHelper.getModule(MeasureType.WEIGHT)).getMeasureFragmentProxy();
        fragmentProxy.putExtra("key_is_input_entry", false);
        // Measure mode marks this as a live measurement: the input-entry and helper flags are
        // false and the type is "measure".
        fragmentProxy.putExtra("key_measuretype", "measure");
        fragmentProxy.putExtra("key_input_entry_helper", false);
        fragmentProxy.putExtra("key_is_supplement_measurement_data", false);
        MeasureActivity.start(getActivity(), fragmentProxy);
    }

    public void startInputEntry() {
        // Input mode sets the entry flags to true and the type to "input". It also switches the
        // controller to input with the Normal weight type before launching.
        WeightMeasureController fragmentProxy = (WeightMeasureController) ((WeightModule) MeasureModuleHelper.getModule(MeasureType.WEIGHT)).getMeasureFragmentProxy();
        fragmentProxy.putExtra("key_is_input_entry", true);
        fragmentProxy.putExtra("key_is_supplement_measurement_data", false);
        fragmentProxy.putExtra("key_measuretype", "input");
        fragmentProxy.putExtra("key_input_entry_helper", true);
        fragmentProxy.setInput(true);
        fragmentProxy.setWeightType(WeightType.Normal);
        fragmentProxy.putExtra("key_is_supplement_measurement_data", false);
        MeasureActivity.start(getActivity(), fragmentProxy);
    }

    @Override
    public String getTitle() {
        return "体重";
    }

    @Override
    public void onLeftClick(View view) {
        // The left toolbar action closes the whole host activity.
        getActivity().finish();
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    public void onWeightItemClick(WeightEntity table) {
        // A null entry is ignored. Otherwise the entry's measure UID and the weight module's
        // device are passed on, together with a fixed numeric code and false.
        if (table != null) {
            WeightModule weightModule = (WeightModule) MeasureModuleHelper
                    .getModule(MeasureType.WEIGHT);
            ActivityMeasureData.start(getActivity(),
                    268435457,
                    table.getMeasureUID(), false, weightModule.getDevice());
        }
    }


}
