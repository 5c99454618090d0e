/*
 * Hosts the weight screen as two pages in a ViewPager with swiping turned off:
 * WeightMeasureFragment3 under "曲线" and WeightHistoryFragment2 under "列表". The action bar's back
 * button goes back through the host's ActivityMeasureData, the run button starts a Normal-mode
 * measurement for the account's own person, and the share button calls the selected page's
 * ShareAction. The page list, pager adapter and currentPage are shared: onCreateView fills the
 * list once, setupPager binds it to the pager after the activity exists, and a page listener keeps
 * currentPage in step with the tab indicator.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.adapter.WeightFragmentPagerAdapter;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.component.viewpager.TabPageRecordIndicator;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;

public class WeightMeasureTabsFragment extends BaseFragment implements
		OnClickListener {
	private TabPageRecordIndicator tabIndicator;
	private PageEnableViewPager pager;

	private WeightFragmentPagerAdapter pagerAdapter;
	private ImageButton shareButton;

	private ActivityMeasureData measureData;
	
	/**
	 * Filled once in onCreateView. Its order must match the titles in setupPager and the index
	 * kept in currentPage.
	 */
	private ArrayList<Fragment> pageFragments = new ArrayList<Fragment>();

	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActivityMeasureData, or this cast throws
		// ClassCastException.
		this.measureData = (ActivityMeasureData) getActivity();
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View contentView = View.inflate(getActivity(),
				R.layout.base_activity_mananger_actionbar, null);

		TextView mTitleText = (TextView) contentView
				.findViewById(R.id.textView_title);
		ImageButton backMenu = (ImageButton) contentView
				.findViewById(R.id.imageButton_menu);
		ImageButton actionButton = (ImageButton) contentView
				.findViewById(R.id.imageButton_menu_action);
		shareButton = (ImageButton) contentView
				.findViewById(R.id.imageButton_menu_next);

		mTitleText.setText(R.string.module_weight);
		backMenu.setImageResource(R.drawable.base_titlebar_selector_return);
		actionButton
				.setImageResource(R.drawable.base_titlebar_selector_run);
		shareButton.setImageResource(R.drawable.base_titlebar_selector_share);

		// In debug builds, tapping the title reloads the weight module's cache with all-null
		// arguments.
		if (AppConfig.DEBUG) {
			mTitleText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((PagingCacheController) MeasureModuleHelper.getModule(
							MeasureType.WEIGHT).getCacheController())
							.refresh(null, null, null);
				}
			});
		}

		backMenu.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		actionBar.setCustomView(contentView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// The isEmpty guard keeps the same page instances when the view is recreated, so the
		// adapter built once in setupPager still refers to them.
		if (pageFragments.isEmpty()) {
			pageFragments.add(new WeightMeasureFragment3());
			pageFragments.add(new WeightHistoryFragment2());
		}

		
		View view = inflater.inflate(R.layout.activity_measure_tabs, null);
		tabIndicator = (TabPageRecordIndicator) view
				.findViewById(R.id.viewpagertab_indicator);
		pager = (PageEnableViewPager) view.findViewById(R.id.viewPager);
		pager.setPagingEnabled(false);
		// Must run after tabIndicator is found above, because the listener is attached to the
		// indicator rather than to the pager.
		registerPageListener();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupPager();
	}

	/**
	 * The adapter is created only once, but the pager and indicator are rebound on every call
	 * because onCreateView inflates a new pager each time the view is built.
	 */
	private void setupPager() {
		if (getActivity() != null) {
			if (pagerAdapter == null) {
				ArrayList<String> titles = new ArrayList<String>();
				titles.add("曲线");
				titles.add("列表");
				pagerAdapter = new WeightFragmentPagerAdapter(getActivity(),
						getChildFragmentManager(), titles);
				pagerAdapter.setFragments(pageFragments);
				pager.setAdapter(pagerAdapter);
				tabIndicator.setViewPager(pager);
			}
			pager.setAdapter(pagerAdapter);
			tabIndicator.setViewPager(pager);
			tabIndicator.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_menu:
			measureData.goBack();
			break;
		case R.id.imageButton_menu_action:
			startNormalMeasure();
			break;
		case R.id.imageButton_menu_next:
			shareCurrentPage();
			break;

		default:
			break;
		}
	}

	/**
	 * Uses the weight module's shared proxy, binds it to the account's own contact, marks the
	 * session as supplementary and presets Normal mode before starting MeasureActivity.
	 */
	private void startNormalMeasure() {
		WeightMeasureController proxy = (WeightMeasureController) MeasureModuleHelper
				.getModule(MeasureType.WEIGHT).getMeasureFragmentProxy();
		proxy.bindContact(ContactPersonController.createSelfContactPerson());
		proxy.setSupplement(true);
		proxy.setWeightType(WeightType.Normal);
		MeasureActivity.start(measureData, proxy);
	}

	/**
	 * Starts at 0, the first page, and is changed only by onPageSelected. shareCurrentPage uses it
	 * as an index into pageFragments.
	 */
	int currentPage = 0;

	private void registerPageListener() {
		tabIndicator.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * The selected page fragment must implement ShareAction; otherwise the cast throws
	 * ClassCastException.
	 */
	private void shareCurrentPage() {
		((ShareAction) pageFragments.get(currentPage)).execute();
	}

}
