/*
 * Hosts the ear temperature screens as three tabs: curve, statistics and record list. They sit in
 * a pager with swiping disabled, under a custom action bar with back, supplement-measurement and
 * share buttons. onAttach takes the host activity as ActivityMeasureData. onCreateView builds the
 * fragment list once. onActivityCreated attaches the adapter and picks the starting tab from the
 * activity's start flag. The share button calls execute on the page recorded in currentPage, which
 * the page listener keeps up to date.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.eartemperature.adapter.EarTemperaturePagerAdapter;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.cloud.measure.eartemperature.proxy.EarTemperatureModuleFactory;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.component.viewpager.PageIndicator;
import com.sellarel.component.viewpager.TabPageRecordIndicator;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;

public class EarTemperatureTabFragment extends BaseFragment implements View.OnClickListener {

	// tab
	private PageIndicator tabIndicator;
	/**
	 * Swiping is disabled, so pages change only through the indicator.
	 */
	private PageEnableViewPager viewPager;

	private EarTemperaturePagerAdapter adapter;
	/**
	 * Filled only while empty, so the same fragment instances survive when the view is recreated.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private ActivityMeasureData measureData;
	private ImageButton shareButton;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActivityMeasureData, or this cast fails.
		measureData = (ActivityMeasureData) getActivity();
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.include_actionbar_m0, null);

		TextView textView = (TextView) content.findViewById(R.id.tv_m0_actionitem_title);
		ImageButton leftIB = (ImageButton) content.findViewById(R.id.imgbtn_m0_left);
		ImageButton rightIB = (ImageButton) content.findViewById(R.id.imgbtn_m0_right);
		shareButton = (ImageButton) content.findViewById(R.id.imgbtn_m0_share);

		textView.setText(R.string.many_day_statistics);
		leftIB.setImageResource(R.drawable.ic_back);
		rightIB.setImageResource(R.drawable.ic_actionbar_report);
		shareButton.setImageResource(R.drawable.ic_actionbar_share);

		// In debug builds, tapping the title refreshes the module's cache controller and logs the
		// returned status code and message.
		if (AppConfig.DEBUG) {

			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EarTemperatureModule module = (EarTemperatureModule) CloudMeasureModuleCentreRoot.getInstance()
							.create(AccountProxy.getInstance().getCurrentAccount(), EarTemperatureModule.class.getCanonicalName(), true);
					EarTemperatureController controller = module.getCacheController();
					controller.refresh(null, null, new TaskListener() {

						@Override
						public void onPostExecute(int action, final StatusInfo info) {

							super.onPostExecute(action, info);
							Log.d(EarTemperatureCurveFragment.class.getSimpleName(), "请求服务端数据 >>code:" + info.getCode() + "msg:" + info.getMessage());
						}
					});

				}
			});
		}
		// All three buttons go through the onClick switch.
		leftIB.setOnClickListener(this);
		rightIB.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// The custom view fills the whole action bar, and only the custom display option is kept.
		actionBar.setCustomView(content, lp);
		actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (fragments.isEmpty()) {
			fragments.add(new EarTemperatureCurveFragment());
			fragments.add(new EarTemperatureStatisticsFragment());
			EarTemperatureDataFragment earTemperatureRecordListFragment = new EarTemperatureDataFragment();

			Bundle data = new Bundle();
			data.putString("data_list", "data_list");

			earTemperatureRecordListFragment.setArguments(data);
			fragments.add(earTemperatureRecordListFragment);
		}

		View view = inflater.inflate(R.layout.layout_multipager_indicator, null);
		tabIndicator = (TabPageRecordIndicator) view.findViewById(R.id.indicator);
		viewPager = (PageEnableViewPager) view.findViewById(R.id.pager);
		// Paging is turned off before the listener is bound. The adapter is attached later, in
		// onActivityCreated.
		viewPager.setPagingEnabled(false);
		bindPageListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupAdapter();
		int index = 2;
		// A start flag of 67108864 opens the record list tab (index 2), and any other flag opens
		// the curve tab (index 0).
		if (measureData.getStartFlag() == 67108864) {
			index = 2;
		} else {
			index = 0;
		}

		tabIndicator.setCurrentItem(index);

	}

	private void setupAdapter() {
		if (getActivity() != null) {
			// The first call creates the adapter with three titles in the same order as the
			// fragments. An offscreen limit of 2 keeps all three pages alive, so share can call
			// any of them.
			if (adapter == null) {
				ArrayList<String> titles = new ArrayList<String>();
				titles.add(getString(R.string.ET_title_transverse));
				titles.add(getString(R.string.ET_title_statistics));
				titles.add(getString(R.string.ET_title_statistics_list));
				adapter = new EarTemperaturePagerAdapter(getActivity(), getChildFragmentManager(), titles);
				adapter.setFragments(fragments);
				viewPager.setAdapter(adapter);
				viewPager.setOffscreenPageLimit(2);
				tabIndicator.setViewPager(viewPager);
			}
			// Later calls attach the existing adapter to the newly inflated pager and indicator.
			viewPager.setAdapter(adapter);
			tabIndicator.setViewPager(viewPager);

			tabIndicator.notifyDataSetChanged();
		}
	}

	/**
	 * Selected tab index, kept up to date by the page listener and read by share. It starts at 0.
	 */
	int currentPage = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_m0_left: {
			measureData.goBack();
		}
			break;
		case R.id.imgbtn_m0_right: {
			if (AppConfig.DEBUG) {
				ToastUtils.show(getActivity(), "Tip: supplement measurement data.");
			}
			supplementMeasurement();
		}
			break;
		case R.id.imgbtn_m0_share: {
			share();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 补充测量
	 */
	private void supplementMeasurement() {
		// The extras are put on the shared factory before the start, and the same proxy is fetched
		// again for MeasureActivity.start.
		EarTemperatureModuleFactory factory = (EarTemperatureModuleFactory) MeasureModuleHelper.getModule(MeasureType.ET).getMeasureFragmentProxy();
		factory.putExtra("key_is_supplement_measurement_data", true);
		factory.putExtra("key_is_input_entry", false);
		factory.putExtra("ear_is_show_section_selector", true);
		factory.putExtra("key_measure_entry", "temperature");

		MeasureActivity.start(measureData, MeasureModuleHelper.getModule(MeasureType.ET).getMeasureFragmentProxy());
	}

	private void bindPageListener() {
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only selection matters. Scroll events are ignored.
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

	/**
	 * The page at currentPage must implement ShareAction, or the cast fails.
	 */
	private void share() {
		((ShareAction) fragments.get(currentPage)).execute();
	}
}
