/*
 * Hosts four blood sugar pages (history, trend, statistics and a list) in a tabbed pager, with
 * action bar buttons for back, supplement measurement and sharing. onCreateView builds the page
 * fragments and finds the pager and indicator, and onActivityCreated attaches the adapter.
 * PageChangeListener writes the selected index into currentPage, which shareCurrentPage uses to
 * pick the page to share. The host activity must be an ActivityMeasureData.
 */
package com.sellarel.cloud.measure.bloodsugar;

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

import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodsugar.adapter.BloodSugarPagerAdapter;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.bloodsugar.factory.BloodOxygenFragmentFactory;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.component.viewpager.PageIndicator;
import com.sellarel.component.viewpager.TabPageRecordIndicator;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;

/**
 * @descrip 血糖测量Fragment入口类
 */
public class BloodSugarMeasureFragment extends BaseFragment implements View.OnClickListener {

    private ActivityMeasureData measureData;

    private PageIndicator tabIndicator;
    private PageEnableViewPager viewPager;
    private BloodSugarPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private ImageButton shareButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws unless the host implements ActivityMeasureData. The result is used to
        // finish and to start supplement measurement.
        measureData = (ActivityMeasureData) getActivity();
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);

        View customView = LayoutInflater.from(getActivity()).inflate(
                R.layout.actionbar_custom_center_double_text, null);
        TextView title = (TextView) customView.findViewById(R.id.tv_actionbar_title);
        ImageButton btnLeftButton = (ImageButton) customView.findViewById(R.id.ib_left_button);
        ImageButton btnRupplementButton = (ImageButton) customView.findViewById(R.id.ib_rupplemnt);
         shareButton = (ImageButton) customView.findViewById(R.id.ib_right_button);
        title.setText(R.string.measure_bs_type_bs_title);

        btnLeftButton.setImageResource(R.drawable.actionbar_ico_back);
        shareButton.setImageResource(R.drawable.ico_titlebar_share);
        btnRupplementButton.setImageResource(R.drawable.actionbar_ico_supplement);



        // Debug builds only: tapping the title refreshes the statistics cache and logs the server
        // reply.
        if (AppConfig.DEBUG) {
            title.setOnClickListener(new TitleClickListener(this));
        }
        btnLeftButton.setOnClickListener(this);
        btnRupplementButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        actionBar.setCustomView(customView, layoutParams);

        // 让自定义的视图显示
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        // Each page's arguments name its data key, and the history and list pages get different
        // keys.
        BloodSugarHistoryFragment2 historyFragment = new BloodSugarHistoryFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("bs_table", "data_bs_table");
        historyFragment.setArguments(bundle);

        BloodSugarFragment bsfm = new BloodSugarFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("bs_list", "data_bs_list");
        bsfm.setArguments(bundle2);

        // This order fixes each page's index: 0 history, 1 trend, 2 statistics, 3 list. The titles
        // in initAdapter and currentPage rely on it.
        fragments = new ArrayList<Fragment>();
        fragments.add(historyFragment);
        fragments.add(new BloodSugarTrendFragment());
        fragments.add(new BloodSugarStatisticsFragment());
        fragments.add(bsfm);

        View v = inflater.inflate(R.layout.layout_multiple_measure_viewpager_page,
                null);

        tabIndicator = (TabPageRecordIndicator) v.findViewById(R.id.record_indicator);
        viewPager = (PageEnableViewPager) v.findViewById(R.id.concise_chart_pager);
        viewPager.setPagingEnabled(false);

        // The listener goes on the indicator before initAdapter hands the pager to it.
        setPageListener();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapter setup waits for the activity, because the titles come from getString and the
        // adapter needs the child fragment manager.
        initAdapter();
    }

    private void initAdapter() {
        if (getActivity() != null) {
            // The adapter is built once per fragment instance. Later calls only reattach it to the
            // current pager and indicator.
            if (pagerAdapter == null) {

                // Titles must follow the same order as fragments, one per page.
                ArrayList<String> titles = new ArrayList<String>();
                titles.add(getString(R.string.measure_histroy));
                titles.add(getString(R.string.measure_blood_sugar_text_1));
                titles.add(getString(R.string.measure_blood_sugar_text_2));
                titles.add(getString(R.string.measure_list));

                pagerAdapter = new BloodSugarPagerAdapter(getActivity(), getChildFragmentManager(),
                        titles);
                pagerAdapter.setFragments(fragments);
                viewPager.setAdapter(pagerAdapter);
                // Example: on page 0, pages 1 and 2 stay alive, and page 3 is created only when it
                // comes within two pages of the current one.
                viewPager.setOffscreenPageLimit(2);
                tabIndicator.setViewPager(viewPager);
            }
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
            // Refreshes the tabs after the adapter is set.
            tabIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
 			case R.id.ib_left_button:
				measureData.finish();
				break;
			case R.id.ib_rupplemnt:
			    if (AppConfig.DEBUG) {
			        ToastUtils.show(getActivity(), "Tip: supplement measurement data.");
                }

                // In debug builds a toast comes first; the measurement starts either way.
                startSupplementMeasure();
				break;
            case R.id.ib_right_button:
                shareCurrentPage();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if(fragments!=null){
            // Drops the list's references to the page fragments; onCreateView builds a new list
            // next time.
            fragments.clear();
        }
        super.onDestroyView();
    }

    /**
     * 补充测量
     */
    private void startSupplementMeasure() {
        // The BS module's measure fragment proxy is flagged for supplement data with
        // key_is_input_entry off. MeasureActivity then starts with the proxy fetched from the
        // module again.
        BloodOxygenFragmentFactory measureFragmentProxy = (BloodOxygenFragmentFactory) MeasureModuleHelper
                .getModule(MeasureType.BS).getMeasureFragmentProxy();
        measureFragmentProxy.putExtra("key_is_supplement_measurement_data", true);
        measureFragmentProxy.putExtra("key_is_input_entry", false);
        MeasureActivity
                .start(measureData, MeasureModuleHelper.getModule(MeasureType.BS).getMeasureFragmentProxy());
    }

    private void setPageListener() {
        tabIndicator.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Index of the selected page, written by PageChangeListener; it starts at 0, the history page.
     */
    int currentPage = 0;
    private void shareCurrentPage() {
        // Every page except the list page needs a network to share. Example: offline on page 1,
        // the error-code dialog appears and nothing is shared, while on page 3 sharing proceeds.
        if (!(fragments.get(currentPage) instanceof BloodSugarFragment)) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, 18100, true);
                return;
            }
        }
        // Each page in fragments must implement ShareAction, because this cast is unconditional.
        ShareAction shareAction = (ShareAction) fragments.get(currentPage);
        shareAction.execute();
    }

}
