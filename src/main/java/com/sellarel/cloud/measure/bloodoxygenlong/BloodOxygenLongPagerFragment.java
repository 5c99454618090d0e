/*
 * Hosts the oxygen history screen: a ViewPager whose only page is a
 * BloodOxygenLongHistoryFragment2, with its tab indicator hidden, under a custom action bar with
 * back, share and measure buttons. The page list is filled in onCreateView, and the adapter is
 * built once in onActivityCreated and re-attached to each new pager view. The indicator's page
 * callbacks record the selected index that sharing uses. The host activity must be an
 * ActivityMeasureData, which handles going back and is passed to MeasureActivity.start for a new
 * measurement.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodoxygenlong.adapter.BloodOxygenLongPagerAdapter;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.viewpager.TabPageRecordIndicator;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BloodOxygenLongPagerFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabPageRecordIndicator tabIndicator;
    private BloodOxygenLongPagerAdapter pagerAdapter;
    private ActivityMeasureData measureData;
    /**
     * Shared with the pager adapter through setFragments, so its order defines the page positions.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Index into fragments used for sharing; it stays 0 unless the indicator reports another page.
     */
    int selectedPage = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureData = (ActivityMeasureData) getActivity();
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBar = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_generic_header, null);

        TextView titleView = (TextView) customActionBar.findViewById(R.id.tv_actionbar_title);
        ImageButton leftButton = (ImageButton) customActionBar.findViewById(R.id.ib_left);
        ImageButton rightButton = (ImageButton) customActionBar.findViewById(R.id.ib_action_right);
        ImageButton middleButton = (ImageButton) customActionBar.findViewById(R.id.ib_action_middle);

        titleView.setText(R.string.v_az_bloodoxygen);
        leftButton.setImageResource(R.drawable.ic_left_back);
        rightButton.setImageResource(R.drawable.ic_actionbar_measure);
        middleButton.setImageResource(R.drawable.ic_share);
        // The share button gets a listener but stays hidden, so shareCurrentPage cannot be reached
        // from this action bar while it is GONE.
        middleButton.setVisibility(View.GONE);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);

        actionBar.setCustomView(customActionBar, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The page is added once; the list reaches the adapter only when the adapter is first
        // built.
        if (fragments.isEmpty()) {
            fragments.add(new BloodOxygenLongHistoryFragment2());
        }
        View rootView = inflater.inflate(R.layout.fragment_blood_pressure_history, null);
        tabIndicator = (TabPageRecordIndicator) rootView.findViewById(R.id.indicator);
        tabIndicator.setVisibility(View.GONE);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_pager);
        // Must come after the indicator is found, because the listener is set on it.
        registerPageListener();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
    }

    private void setupPager() {
        // Does nothing while the fragment is detached.
        if (getActivity() != null) {
            if (pagerAdapter == null) {
                List<String> labels = new ArrayList<>();
                labels.add("列表");
                pagerAdapter = new BloodOxygenLongPagerAdapter(getActivity(), getChildFragmentManager(), labels);
                pagerAdapter.setFragments(fragments);
                viewPager.setAdapter(pagerAdapter);
                tabIndicator.setViewPager(viewPager);
            }
            // Runs on every call because onCreateView inflates a new ViewPager and indicator each
            // time, while the adapter and its fragments are kept. The single label matches the
            // single page.
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
            tabIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                measureData.goBack();
                break;
            case R.id.ib_action_middle:
                shareCurrentPage();
                break;
            case R.id.ib_action_right:
                openMeasureFragment();
                break;
            default:
                break;
        }
    }


    private void openMeasureFragment() {
        // Starts a new measurement with the OXYL module's measure fragment proxy.
        MeasureActivity.start(measureData, MeasureModuleHelper.getModule(MeasureType.OXYL).getMeasureFragmentProxy());
    }

    private void registerPageListener() {
        tabIndicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                selectedPage = position;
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
     * The page at selectedPage must implement ShareAction, or the cast throws.
     */
    private void shareCurrentPage() {
        ((ShareAction) fragments.get(selectedPage)).execute();
    }

}
