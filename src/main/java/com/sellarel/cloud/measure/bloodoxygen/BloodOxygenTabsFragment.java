/*
 * Hosts the blood oxygen section as three tabs (measure, statistics and manage) in a
 * PageEnableViewPager linked to a TabPageRecordIndicator. onCreateView finds the pager and
 * indicator and binds TabPageChangeListener, which writes the selected index into currentPage.
 * setupPager binds the adapter once the activity exists. The action bar offers back, supplementary
 * measurement and share. Share uses currentPage to pick the tab fragment, and supplementary
 * measurement marks the OXY measure proxy and then starts MeasureActivity with it.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.sellarel.cloud.measure.bloodoxygen.adapter.BloodOxygenFragmentPagerAdapter;
import com.sellarel.cloud.measure.bloodoxygen.proxy.BloodOxygenFragmentFactory;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.component.viewpager.TabPageRecordIndicator;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;

/**
 * <ul>
 * <b>血氧Fragment，中枢，用户TAB的导航</b>
 * </ul>
 * 
 */
public class BloodOxygenTabsFragment extends BaseFragment implements
		View.OnClickListener {

	// ------------------------------------
	// 页面切换组件
	// ------------------------------------
	private PageEnableViewPager viewPager;
	private TabPageRecordIndicator tabIndicator;
	private BloodOxygenFragmentPagerAdapter pagerAdapter;

	private ActivityMeasureData measureActivity;
	private ImageButton shareButton;
	/**
	 * Index into tabFragments of the selected tab, kept by TabPageChangeListener; it stays 0 until
	 * a page is selected.
	 */
	int currentPage = 0;
	/**
	 * Created with the fragment, one per tab, in the same order as the titles in setupPager; each
	 * must implement ShareAction, because shareCurrentPage casts to it.
	 */
	private Fragment[] tabFragments = { new BloodOxygenFragment(),
			new BloodOxygenStatisticsFragment(),
			new BloodOxygenHistoryFragment2() };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an ActivityMeasureData; goBack and startSupplementMeasure both rely on
		// this reference.
		measureActivity = (ActivityMeasureData) getActivity();
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.actionbar_gen_measure_ramdom,
				null);
		// Fails at once if onAttach has not set the activity, since the button handlers use it.
		Preconditions.checkNotNull(measureActivity, "mdActivity");
		ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_goback);
		ImageButton btnSupplement = (ImageButton) view
				.findViewById(R.id.btn_supplement);
		shareButton = (ImageButton) view.findViewById(R.id.btn_menu);
		btnBack.setImageResource(R.drawable.back);
		btnSupplement.setImageResource(R.drawable.supplementbp);
		shareButton.setImageResource(R.drawable.anyanalysis);
		btnBack.setOnClickListener(this);
		btnSupplement.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		TextView textView = (TextView) view.findViewById(R.id.title);
		// Only debug builds make the title clickable, to request data from the server.
		if(AppConfig.DEBUG){
			textView.setOnClickListener(new ShareClickListener(this));
		}
		textView.setText(R.string.bloodoxy);
		actionBar.setCustomView(view, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.layout_indicator_page_oxy, container, false);
		tabIndicator = (TabPageRecordIndicator) fragmentView
				.findViewById(R.id.indicator_pager_average_record);
		viewPager = (PageEnableViewPager) fragmentView
				.findViewById(R.id.layout_pager_oxy);
		// With paging disabled on the pager, the page changes through the tab indicator.
		viewPager.setPagingEnabled(false);
		// Runs after tabIndicator is found in this method; an earlier call would hit a null field.
		bindPageListener();
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupPager();
	}

	private void setupPager() {

		// Returns early when the fragment is detached, since getString and the adapter need the
		// activity.
		if (getActivity() == null) {
			return;
		}

		// The adapter and titles are built once per fragment instance and kept when the view is
		// recreated.
		if (pagerAdapter == null) {
			ArrayList<String> titles = new ArrayList<String>();
			titles.add(getString(R.string.title_measure));
			titles.add(getString(R.string.title_statistics));
			titles.add(getString(R.string.title_manage));
			pagerAdapter = new BloodOxygenFragmentPagerAdapter(getActivity(),getChildFragmentManager(), titles);
			pagerAdapter.setFragments(tabFragments);
			viewPager.setAdapter(pagerAdapter);
			// With three tabs the limit is 2, so every tab fragment stays alive off screen and
			// keeps its state.
			viewPager.setOffscreenPageLimit(tabFragments.length - 1);
			tabIndicator.setViewPager(viewPager);
		}

		// Runs on every call, so a recreated viewPager and tabIndicator are bound to the kept
		// adapter; on the first call it repeats the binding above.
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_goback:
			measureActivity.goBack();
			break;
		case R.id.btn_menu:
			shareCurrentPage();
			break;
		case R.id.btn_supplement:
			// The toast appears only in debug builds; the supplementary measurement starts either
			// way.
			if (AppConfig.DEBUG)
			ToastUtils.show(getActivity(),"Tip: supplement measurement data.");
			
			startSupplementMeasure();
		}
	}

	
	///补测跳转
	private void startSupplementMeasure(){
		// The proxy is marked as supplementary and as not entered from input before the activity
		// starts; these extras reach MeasureActivity only if getModule returns the same proxy on
		// the second call.
		BloodOxygenFragmentFactory measureFragmentProxy = ((BloodOxygenFragmentFactory) MeasureModuleHelper.getModule(MeasureType.OXY).getMeasureFragmentProxy());
		measureFragmentProxy.putExtra("key_is_supplement_measurement_data",true);
		measureFragmentProxy.putExtra("key_is_input_entry",false);
		MeasureActivity.start(measureActivity, MeasureModuleHelper.getModule(MeasureType.OXY).getMeasureFragmentProxy());
	}
	
	private void bindPageListener() {
		// Set on the indicator rather than on the pager, and keeps currentPage in step with the
		// selected tab.
		tabIndicator.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	/**
	 * 分享当前页面的报表数据。
	 */
	private void shareCurrentPage() {

		// HistoryFragment相对特殊,如果在当前Tab显示的是HistoryFragment,那么无论是否有网络都能使用分享功能。
		if (tabFragments[currentPage] instanceof BloodOxygenHistoryFragment2
				|| NetworkUtil.isNetworkAvailable(getActivity())) {
			((ShareAction) tabFragments[currentPage]).execute();
		} else {
			// 网路错误
			ErrorDialogManager.showErrorCodeDialog(getActivity(), 13,
					18100, true);
		}
	}

}
