/*
 * Shows one height record in detail. newInstance stores the entity as a parcelable under
 * "key:entity", and onViewCreated reads it back and fills the data-bound views through bindEntity.
 * Create the fragment through newInstance or with the same argument key. In onClick, the action
 * bar's back button finishes the activity, the weight row opens the growth screen for the record's
 * account, and the top row opens the height knowledge page in a web view.
 */
package com.sellarel.cloud.measure.height;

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
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.HeightEntity;
import com.sellarel.pregnancy.databinding.HeightResultDetailsBinding;

public class HeightDetailFragment extends BaseFragment implements View.OnClickListener {
    private HeightEntity heightEntity;
    private HeightResultDetailsBinding binding;

    /**
     * The key written here must match the one read in onViewCreated; if the names differ, the
     * entity comes back null and the view stays empty.
     */
    public static HeightDetailFragment newInstance(HeightEntity packet) {
        HeightDetailFragment heightDetailFragment = new HeightDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key:entity", packet);
        heightDetailFragment.setArguments(bundle);
        return heightDetailFragment;
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = View.inflate(getActivity(), R.layout.layout_actionbar_triple_button, null);
        ImageButton leftButton = (ImageButton) view.findViewById(R.id.abab_left);
        leftButton.setImageResource(R.drawable.selector_actionbar_back);
        leftButton.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.abab_title);
        title.setText(getString(R.string.label_detail_title));
        actionBar.setCustomView(view, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_height_result_details,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding must exist before bindEntity runs. It binds to the
        // fragment_height_result_details layout inflated in onCreateView.
        binding = DataBindingUtil.bind(view);
        heightEntity = getArguments().getParcelable("key:entity");
        // onClick tells these two layouts apart by the ids rd_top_layout and rd_weight_layout.
        binding.topLayout.setOnClickListener(this);
        binding.weightLayout.setOnClickListener(this);
        bindEntity();
    }

    private void bindEntity() {
        // With no entity in the arguments, the layout keeps its inflated defaults.
        if (heightEntity != null) {
            // A null or empty readme hides the label instead of showing a blank line.
            if (TextUtils.isEmpty(heightEntity.getReadme())) {
                binding.detailLabelText.setVisibility(View.GONE);
            } else {
                binding.detailLabelText.setText(heightEntity.getReadme());
            }
            binding.setHeightEntity(heightEntity);
            // The height is shown through String.valueOf, so 75.5 appears as "75.5".
            binding.sideText.setText(String.valueOf(heightEntity.getHeight()));
            // A null measure time becomes 0, which avoids unboxing null; 0 is then formatted as
            // the epoch time.
            long measureTime = heightEntity.getMeasureTime() == null ? 0 : heightEntity.getMeasureTime();
            binding.noteText.setText(DateUtils.formatDateTime(measureTime));
            CloudImageLoader.getLoader().displayImage(heightEntity.getStageImage(), binding.leftIcon, CloudImageLoader.plainDisplayOptions);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abab_left:
                getActivity().finish();
                break;
            case R.id.rd_weight_layout:
                // The account id falls back to 0 when the entity or its account is missing.
                GrowthActivity.startForBaby(getActivity(), heightEntity == null || heightEntity.getBelongAccount() == null ? 0 : heightEntity.getBelongAccount().getId(), false);
                break;
            case R.id.rd_top_layout:
                // The knowledge URL comes from the height module's measure proxy, so that page is
                // set in one place.
                WebViewActivity.start(getActivity(), MeasureModuleHelper.getModule(MeasureType.HEIGHT).getMeasureFragmentProxy().getKnowledgeUrl(), getString(R.string.label_refer_to_height));
                break;
        }
    }
}
