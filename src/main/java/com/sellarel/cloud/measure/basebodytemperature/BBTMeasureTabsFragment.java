/*
 * Hosts the body temperature home screen: a tab indicator over a view pager that cannot be swiped,
 * holding a measurement page and a history page, plus a custom action bar. BBTPageChangeListener,
 * registered on the indicator, keeps currentPage in step, and the ib_2 button runs the ShareAction
 * of the fragment at that index. The ib_3 button writes flags into the BBT module's fragment
 * factory and starts MeasureActivity for a supplementary measurement. The host must be an
 * ActivityMeasureData, which also decides the first tab and handles going back.
 */
package com.sellarel.cloud.measure.basebodytemperature;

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
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.basebodytemperature.adapter.BBTPagerAdapter;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.component.viewpager.PageIndicator;
import com.sellarel.component.viewpager.TabPageRecordIndicator;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 基础体温测量首页面，包含fragments,viewpager,tabbar
 */
public class BBTMeasureTabsFragment extends BaseFragment implements
        View.OnClickListener {

    private PageEnableViewPager viewPager;
    private PageIndicator tabIndicator;
    private BBTPagerAdapter pagerAdapter;
    private ActivityMeasureData measureData;

    /**
     * Created once in onCreateView and kept across view recreation, so the pager always gets the
     * same two instances; each must implement ShareAction for stopCurrentMeasure.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private ImageButton measureButton;
    /**
     * Index into fragments, written only by BBTPageChangeListener and read by stopCurrentMeasure.
     */
    int currentPage = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not an ActivityMeasureData makes this cast throw.
        measureData = (ActivityMeasureData) getActivity();
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        // 展开ActionBar
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = LayoutInflater.from(getActivity()).inflate(
                R.layout.mcloud_actionbar_base_custom_view_center, null);

        TextView actionbarTitle = (TextView) customView
                .findViewById(R.id.actionbar_title);
        ImageButton historyButton = (ImageButton) customView
                .findViewById(R.id.ib_1);
        ImageButton rightButton = (ImageButton) customView
                .findViewById(R.id.ib_3);
        measureButton = (ImageButton) customView.findViewById(R.id.ib_2);

        actionbarTitle.setText(R.string.mcloud_record_temperature);
        historyButton.setImageResource(R.drawable.selector_public_ic_back);
        rightButton.setImageResource(R.drawable.ic_member_forward);
        measureButton.setImageResource(R.drawable.ic_device_connect);

        // Only when AppConfig.DEBUG is set does the title start a cache refresh through
        // BBTCacheRequestClickListener.
        if(AppConfig.DEBUG){
            actionbarTitle.setOnClickListener(new BBTCacheRequestClickListener(this));
        }

        historyButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        measureButton.setOnClickListener(this);

        actionBar.setCustomView(customView, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView runs again whenever the view is rebuilt; the guard keeps exactly two
        // fragments in the list.
        if (fragments.isEmpty()) {
            fragments.add(new BaseBodyTemperatureFragment());
            BodyTemperatureHistoryFragment f = new BodyTemperatureHistoryFragment();
            Bundle b = new Bundle();
            // The history page gets a data_list argument, while the measurement page gets none.
            b.putString("data_list", "data_list");
            f.setArguments(b);
            fragments.add(f);
        }
        View view = inflater.inflate(
                R.layout.fragment_shrinkselect_shrinkrecord_pageview, null);
        tabIndicator = (TabPageRecordIndicator) view
                .findViewById(R.id.fragment_shrinkselect_shrinkrecord_tabbar);
        viewPager = (PageEnableViewPager) view
                .findViewById(R.id.fragment_shrinkrecord_pager);
        viewPager.setPagingEnabled(false);// 禁止滑动
        // Needs tabIndicator, which is found just above.
        bindPageListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
        // Selects index 1, the record tab, when the activity's start flag equals 67108864, and
        // index 0 otherwise; setupPager must run first so the indicator has pages.
        tabIndicator.setCurrentItem(measureData.getStartFlag() == 67108864 ? 1 : 0);
    }

    /**
     * Builds the adapter only once, with titles in the same order as fragments, and caps offscreen
     * pages at 2 so both pages stay alive. Every call still attaches the adapter to the current
     * pager and indicator, because a recreated view brings a new pager.
     */
    private void setupPager() {
        if (getActivity() != null) {
            if (pagerAdapter == null) {
                ArrayList<String> datas = new ArrayList<>();
                datas.add(getString(R.string.mcloud_measure_series_title));
                datas.add(getString(R.string.mcloud_record_title));
                pagerAdapter = new BBTPagerAdapter(getActivity(),
                        getChildFragmentManager(), datas);
                pagerAdapter.setFragments(fragments);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(2);
                tabIndicator.setViewPager(viewPager);
            }
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
            tabIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_1:
                measureData.goBack();
                break;
            case R.id.ib_2:
                stopCurrentMeasure();
                break;
            case R.id.ib_3:// 补充测量
                // The toast appears only in debug builds; the supplementary measurement starts
                // either way.
                if (AppConfig.DEBUG) {
                    ToastUtils.show(getActivity(), "Tip: supplement measurement data.");
                }
                startSupplementMeasure();
                break;
            default:
                break;
        }
    }

    /**
     * Writes five extras on the BBT module's fragment proxy, which must be a
     * BodyTemperatureFragmentFactory, before the module's proxy is passed to
     * MeasureActivity.start. The values turn supplementary mode on and turn input entry,
     * designated tests and the section selector off.
     */
    private void startSupplementMeasure() {
        BodyTemperatureFragmentFactory fragmentFactory = (BodyTemperatureFragmentFactory) MeasureModuleHelper.getModule(
                MeasureType.BBT).getMeasureFragmentProxy();
        fragmentFactory.putExtra(
                "key_is_supplement_measurement_data",
                true);
        fragmentFactory.putExtra(
                "key_is_input_entry", false);
        fragmentFactory.putExtra(
                "key_allow_designated_test", false);
        fragmentFactory.putExtra(
                "bbt_is_show_section_selector",
                false);
        fragmentFactory.putExtra(
                "key_measure_entry",
                "bbt");

        MeasureActivity.start(measureData, MeasureModuleHelper.getModule(
                MeasureType.BBT).getMeasureFragmentProxy());

    }

    private void bindPageListener() {
        tabIndicator.setOnPageChangeListener(new BBTPageChangeListener(this));
    }

    /**
     * 执行外部点击按钮事件，根据当前viewPager所处位置的Fragment来执行相应的方法
     */
    private void stopCurrentMeasure() {
        // A currentPage of 0 picks the measurement page and 1 the history page; a page that is not
        // a ShareAction makes the cast throw.
        ShareAction execution = (ShareAction) fragments.get(currentPage);
        execution.execute();
    }

}
