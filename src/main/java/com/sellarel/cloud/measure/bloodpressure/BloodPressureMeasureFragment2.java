/*
 * Hosts the blood-pressure measure screen: a three-tab pager (trend, values, calendar) plus a
 * custom action bar with back, help and refresh buttons. onAttach takes the host activity as the
 * measure-data object, onCreateView finds the pager and indicator and hooks up page tracking, and
 * onActivityCreated binds the tab adapter. The selected page index kept by the page listener
 * decides which child fragment the refresh button acts on. The help button starts a supplemental
 * blood-pressure measurement in a new measure activity.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodpressure.adapter.BloodPressureTabAdapter;
import com.sellarel.cloud.measure.bloodpressure.proxy.BloodPressureModule2;
import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.component.viewpager.PageIndicator;
import com.sellarel.component.viewpager.TabPageRecordIndicator;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;

public class BloodPressureMeasureFragment2 extends BaseFragment implements View.OnClickListener {

	private PageEnableViewPager viewPager;

	private PageIndicator indicator;

	/**
	 * Array order is the tab order and must match the title order in loadTabs: index 0 is trend, 1
	 * is values and 2 is calendar; onClick and onHeaderButtonClick index into it.
	 */
	private Fragment[] fragments = { new BloodPressureTrendFragment(), new BloodPressurePagerFragment(), new BloodPressureHistoryFragment2() };
	private BloodPressureTabAdapter tabAdapter;

	private ImageButton rightButton;

	private ActivityMeasureData measureData;

	private boolean initialized = false;
	/**
	 * Index of the selected tab, updated by the listener set in registerPageListener; it starts at
	 * 0, the trend tab.
	 */
	int currentPage = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActivityMeasureData, or this cast throws
		// ClassCastException; renderActionBar and onClick rely on the stored reference.
		measureData = (ActivityMeasureData) getActivity();
	}

	@Override
	protected void renderActionBar(ActionBar actionbar) {
		super.renderActionBar(actionbar);
		ActionBar.LayoutParams rendParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		final View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_fragment_measure, null);

		ImageButton leftButton = (ImageButton) mCustomView.findViewById(R.id.btn_actionbar_left);
		Preconditions.checkNotNull(measureData, "mdActivity");

		ImageButton analyseButton = (ImageButton) mCustomView.findViewById(R.id.btn_actionbar_toggle);
		rightButton = (ImageButton) mCustomView.findViewById(R.id.btn_actionbar_right);
		leftButton.setImageResource(R.drawable.axz_deletetitle_bt_back);
		analyseButton.setImageResource(R.drawable.ic_help);
		rightButton.setImageResource(R.drawable.ic_refresh);
		leftButton.setOnClickListener(this);
		analyseButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		TextView title = (TextView) mCustomView.findViewById(R.id.text_title);
		title.setText(R.string.measure_module_title_bloodpreure);

		// The title only gets a click listener in debug builds, so the text_title branch of
		// onClick can fire only there.
		if (AppConfig.DEBUG) {
			title.setOnClickListener(this);
		}

		actionbar.setCustomView(mCustomView, rendParams);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_measure_bloodpressure_2, container, false);
		indicator = (TabPageRecordIndicator) rootView.findViewById(R.id.indicator);
		viewPager = (PageEnableViewPager) rootView.findViewById(R.id.pager);
		viewPager.setPagingEnabled(false);
		// Must run after the indicator lookup above, because it sets the listener on that
		// indicator.
		registerPageListener();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadTabs();
	}

	private void loadTabs() {
		// Skips binding when the fragment is not attached to an activity.
		if (getActivity() == null) {
			return;
		}

		// The adapter is built once per fragment instance; on a later call, such as after the view
		// is recreated, the existing adapter is reattached to the new pager and indicator below.
		if (tabAdapter == null) {
			ArrayList<String> titles = new ArrayList<String>();
			titles.add(getString(R.string.measure_bp_trend));
			titles.add(getString(R.string.measure_bp_value));
			titles.add(getString(R.string.measure_bp_calendar));
			tabAdapter = new BloodPressureTabAdapter(getActivity(), getChildFragmentManager(), titles);
			tabAdapter.setFragments(fragments);
			viewPager.setAdapter(tabAdapter);
			viewPager.setOffscreenPageLimit(0);

			indicator.setViewPager(viewPager);
		}

		viewPager.setAdapter(tabAdapter);
		indicator.setViewPager(viewPager);
		indicator.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_left:
			measureData.goBack();
			break;
		case R.id.btn_actionbar_toggle:
			if (AppConfig.DEBUG) {
				ToastUtils.show(getActivity(), "Tip: supplement measurement data.");
			}
			startSupplementMeasure();
			break;
		case R.id.btn_actionbar_right:
			onHeaderButtonClick();
			break;
		case R.id.text_title:
			if (AppConfig.DEBUG) {
				// Index 0 holds the trend fragment, so in debug builds tapping the title refetches
				// trend data.
				Fragment targetFragment = tabAdapter.getFragments()[0];
				if (targetFragment instanceof BloodPressureTrendFragment) {
					BloodPressureTrendFragment trend = (BloodPressureTrendFragment) targetFragment;
					trend.fetchData();
				}
			}
			break;
		}
	}

	private void startSupplementMeasure() {
		// The module's measure-fragment proxy must be a BloodPressureModule2, or the cast throws;
		// the two extras mark the next measurement as supplemental data rather than input entry
		// before MeasureActivity is started with the module's proxy.
		BloodPressureModule2 bloodPressureModule = (BloodPressureModule2) MeasureModuleHelper.getModule(MeasureType.BP).getMeasureFragmentProxy();
		bloodPressureModule.putExtra("key_is_supplement_measurement_data", true);
		bloodPressureModule.putExtra("key_is_input_entry", false);
		MeasureActivity.start(measureData,
				MeasureModuleHelper.getModule(MeasureType.BP).getMeasureFragmentProxy());
	}

	private void registerPageListener() {
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				currentPage = position;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void onHeaderButtonClick() {
		// Picks the child fragment for the selected tab. For example, currentPage 1 gives the
		// values pager, which refreshes only when the network is available; otherwise the
		// error-code dialog is shown and nothing refreshes.
		Fragment targetFragment = tabAdapter.getFragments()[currentPage];

		// Every page except the calendar page needs the network to refresh
		if (!(targetFragment instanceof BloodPressureHistoryFragment2)) {
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, 18100, true);
				return;
			}
		}

		if (targetFragment instanceof BloodPressureTrendFragment) {
			BloodPressureTrendFragment trend = (BloodPressureTrendFragment) targetFragment;
			trend.fetchData();
		} else if (targetFragment instanceof BloodPressurePagerFragment) {
			BloodPressurePagerFragment pager = (BloodPressurePagerFragment) targetFragment;
			pager.refreshData();
		} else if (targetFragment instanceof BloodPressureHistoryFragment2) {
			BloodPressureHistoryFragment2 bpHistory = (BloodPressureHistoryFragment2) targetFragment;
			bpHistory.showErrorDialog();
		}
	}
}
