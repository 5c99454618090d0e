/*
 * Shows one weight measurement passed in through newInstance, whose arguments carry it as a
 * Parcelable under "key:entity". onCreateView inflates the layout, and onViewCreated binds it with
 * data binding, reads the entity back and lets bindEntity fill the remark, weight, time and stage
 * image. The back button finishes the host activity, the side panel opens the weight module's mall
 * page in a web view, and the root panel opens the growth screen for the measurement's account.
 */
package com.sellarel.cloud.measure.weight.mombaby;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.home.WebViewActivity;
import com.sellarel.cloud.pregnancy.GrowthActivity;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.FragmentMombabyResultDetailBinding;

public class WeightDetailFragment extends BaseFragment implements View.OnClickListener {
    private FragmentMombabyResultDetailBinding binding;

    private WeightEntity entity;

    public static WeightDetailFragment newInstance(WeightEntity entity) {
        WeightDetailFragment fragment = new WeightDetailFragment();
        Bundle bundle = new Bundle();
        // The key must match the one onViewCreated reads; fragment arguments survive re-creation,
        // so the entity is restored from them.
        bundle.putParcelable("key:entity", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionbarlayout = View.inflate(getActivity(), R.layout.actionbar_activity, null);
        final ImageButton leftBtn = (ImageButton) actionbarlayout.findViewById(R.id.left_icon);
        leftBtn.setImageResource(R.drawable.global_clickstyle_back_icon);
        leftBtn.setOnClickListener(this);
        TextView title = (TextView) actionbarlayout.findViewById(R.id.tv_bar_title);
        title.setText(getString(R.string.title_activity_report_detail));
        actionBar.setCustomView(actionbarlayout, layout);

        // setDisplayOptions replaces all display flags, so only the custom view remains and the
        // default title and home icon are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mombaby_result_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the view inflated in onCreateView; binding must be set before the click wiring and
        // bindEntity below use it.
        binding = DataBindingUtil.bind(view);

        // A missing extra gives null, and bindEntity then leaves the layout's own values in place.
        entity = (WeightEntity) getArguments().getParcelable("key:entity");

        binding.mRootPanel.setOnClickListener(this);
        binding.mSidePanel.setOnClickListener(this);
        bindEntity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void bindEntity() {
        if (entity != null) {
            // Passes the whole entity to the layout's bindings; the setters below then set the
            // remark, weight and time text directly.
            binding.setWeight(entity);
            if (TextUtils.isEmpty(entity.getReadme())) {
                // An empty or null remark hides the row entirely rather than showing blank text.
                binding.mValueThree.setVisibility(View.GONE);
            } else {
                binding.mValueThree.setText(entity.getReadme());
            }

            // String.valueOf shows the raw number, with no unit or rounding applied here.
            binding.mValueSix.setText(String.valueOf(entity.getWeight()));

            long timestamp = entity.getMeasureTime();
            String measureTimeText = DateUtils.formatTime(timestamp);
            binding.mValueFour.setText(measureTimeText);
            CloudImageLoader.getLoader().displayImage(entity.getStageImage(), binding.mIconThree
                    , CloudImageLoader.plainDisplayOptions);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.mSidePanel:
                // The mall URL is fetched from the weight measure module when the panel is
                // clicked, not when the screen is built.
                WebViewActivity.start(
                        getActivity(),
                        MeasureModuleHelper.getModule(MeasureType.WEIGHT).getMeasureFragmentProxy()
                                .getMallUrl(), getString(R.string.title_cloudbingo_mall));
                break;

            case R.id.mRootPanel:
                // Falls back to account id 0 when the entity or its account is null, so the click
                // never dereferences null.
                GrowthActivity.startForBaby(getActivity(), entity != null
                        && entity.getBelongAccount() != null ? entity.getBelongAccount().getId() : 0, false);
                break;
        }
    }
}
