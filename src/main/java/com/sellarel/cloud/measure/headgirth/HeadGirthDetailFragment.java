/*
 * Shows the details of one head girth record that is passed in through the fragment arguments.
 * newInstance stores the record, onViewCreated reads it back and binds it to the layout, and
 * bindData fills the text and stage image. Clicks lead to one of three places: the back button
 * closes the activity, the weight layout opens the growth screen for the record's baby, and the
 * top layout opens the head girth knowledge web page.
 */
package com.sellarel.cloud.measure.headgirth;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.sellarel.mcloud.data.bean.dbtable.HeadGirth;
import com.sellarel.pregnancy.databinding.HeadGirthResultDetailsBinding;

public class HeadGirthDetailFragment extends BaseFragment implements OnClickListener{

	private HeadGirthResultDetailsBinding binding;
	private HeadGirth headGirth;

	public static HeadGirthDetailFragment newInstance(HeadGirth entity) {
		HeadGirthDetailFragment fragment = new HeadGirthDetailFragment();
		Bundle bundle = new Bundle();
		// The key must match the one read in onViewCreated.
		bundle.putParcelable("key:entity", entity);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		// The custom action bar view fills the whole bar and is centred.
		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		final View customNav = View.inflate(getActivity(), R.layout.actionbar_capture, null);

		// The back button shares this fragment's onClick with the layout clicks.
		ImageButton back = (ImageButton) customNav.findViewById(R.id.imgbtn_back_action_bar_capture);
		back.setImageResource(R.drawable.btn_back_white_nor);
		back.setOnClickListener(this);

		final TextView title = (TextView) customNav.findViewById(R.id.tv_actionbar_title_display);
		title.setText(getString(R.string.pregnancy_growth_statics_title));

		actionBar.setCustomView(customNav, lp);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_head_girth_result_details, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Binds to the view inflated in onCreateView, so the binding's field names follow that
		// layout.
		binding = DataBindingUtil.bind(view);
		
		Bundle arguments = getArguments();
		// getArguments() returns null unless the fragment came from newInstance, in which case
		// this call would throw.
		headGirth = arguments.getParcelable("key:entity");
		
		binding.topLayout.setOnClickListener(this);
		binding.weightLayout.setOnClickListener(this);
		
		bindData();
	}
	
	private void bindData(){
		if (headGirth != null) {
			// An empty or null readme hides the detail label instead of showing blank text.
			if (TextUtils.isEmpty(headGirth.getReadme())) {
				binding.detailLabelText.setVisibility(View.GONE);
			}else{
				binding.detailLabelText.setText(headGirth.getReadme());
			}
			binding.setHeadGirth(headGirth);
			binding.sideText.setText(String.valueOf(headGirth.getHeadGirth()));
			// A null measure time is formatted as 0, the epoch.
			long measureTime = (headGirth.getMeasureTime() == null ? 0 : headGirth.getMeasureTime());
			binding.noteText.setText(DateUtils.formatDate(measureTime));
			CloudImageLoader.getLoader().displayImage(headGirth.getStageImage(),binding.leftIcon,CloudImageLoader.plainDisplayOptions);
			
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back_action_bar_capture:
			getActivity().finish();
			break;
		case R.id.weight_layout:
			// Passes 0 as the account id when there is no record or the record has no owning
			// account.
			GrowthActivity.startForBaby(getActivity(), (headGirth != null && headGirth.getBelongAccount() != null ? headGirth.getBelongAccount().getId() : 0), false);
			break;
		case R.id.top_layout:
			// The knowledge URL comes from the measure proxy registered for the HS measure type.
			WebViewActivity.start(getActivity(),
					MeasureModuleHelper.getModule(MeasureType.HS).getMeasureFragmentProxy().getKnowledgeUrl(), 
					getString(R.string.headgirth_knowledge));
			break;
		default:
			break;
		}
	}
}
