/*
 * Shows a baby's growth-curve or history web page in a WebView and offers a row that opens a
 * measurement screen. A caller builds it with newInstance, which stores the baby id in the
 * arguments, then chains the setters to supply the MeasureModule, the title and the record and
 * history flags. These setters keep nothing in the arguments, so they must be called on each
 * instance: dataProvider before onUserVisible, and before onViewCreated when recording is enabled.
 * onViewCreated binds the layout, reads the id and sets up the record row, and onUserVisible loads
 * the URL the provider gives for that id. Upload events from EventBus reload the page while it is
 * shown.
 */
package com.sellarel.cloud.widget;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.AnalyticsClient;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.databinding.FragmentGrowthBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabyCurveFragment extends BaseFragment implements View.OnClickListener {

    private FragmentGrowthBinding binding;
    /**
     * Read from the arguments in onViewCreated; stays 0 when the fragment has no arguments.
     */
    private int babyId;
    // 默认隐藏
    private boolean recordEnabled = false;
    /**
     * Chooses between the provider's history URL (true) and its baby-curve URL (false) when
     * onUserVisible loads the page.
     */
    private boolean historyMode = false;
    private MeasureModule dataProvider;
    private String titleText;

    public static BabyCurveFragment newInstance(int babyId) {
        Bundle args = new Bundle();
        args.putInt("key:baby_id", babyId);
        BabyCurveFragment fragment = new BabyCurveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public BabyCurveFragment setDataProvider(MeasureModule provider) {
        dataProvider = provider;
        return this;
    }

    public BabyCurveFragment setRecordEnabled(boolean enabled) {
        recordEnabled = enabled;
        return this;
    }

    public BabyCurveFragment setHistoryMode(boolean enabled) {
        this.historyMode = enabled;
        return this;
    }

    public BabyCurveFragment setTitleText(String text) {
        titleText = text;
        return this;
    }

    @Override
    public String getTitle() {
        return titleText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the root of an existing binding instead of inflating again, so a recreated view
        // keeps the same WebView and its loaded page; the binding is released only in onDestroy.
        return binding != null ? binding.getRoot() : inflater.inflate(R.layout.fragment_growth, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {

        // Only the first view gets bound; later passes keep the binding whose root onCreateView
        // returned.
        if (binding == null)
            binding = (FragmentGrowthBinding) DataBindingUtil.bind(root);

        loadArguments();

        updateRecordHint();

        super.onViewCreated(root, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart can run many times over the fragment's life, and EventBus rejects registering a
        // subscriber twice, so registration is guarded; it then stays in place until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        binding.webView.loadUrl(historyMode ? dataProvider.peekHistory(babyId) : dataProvider.peekBabyCurve(babyId));
    }

    private void loadArguments() {
        if (getArguments() != null) {
            babyId = getArguments().getInt("key:baby_id");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The WebView and binding are released here, not in onDestroyView, to match onCreateView's
        // reuse of the binding across view recreation.
        EventBus.getDefault().unregister(this);
        if (binding != null) {
            if (binding.webView != null) {
                binding.webView.destroy();
            }
            binding.unbind();
        }
        super.onDestroy();
    }

    public void updateRecordHint() {

        // With recording off the row is hidden and dataProvider is not touched, so it may still be
        // unset; with it on, the row takes clicks and shows the provider's hint text.
        if (!recordEnabled) {
            binding.contentLayout.setVisibility(View.GONE);
        } else {
            binding.contentLayout.setOnClickListener(this);
            binding.titleView.setText(dataProvider.recordHint());
        }
    }

    private void openMeasure() {
        AbstractMeasureProxy proxy = dataProvider.getMeasureFragmentProxy();
        // A weight proxy is switched to supplementary maternal-and-child mode before the measure
        // activity starts with it.
        if (proxy instanceof WeightMeasureController) {

            ((WeightMeasureController) proxy).setSupplement(true);
            ((WeightMeasureController) proxy).setWeightType(WeightType.MaternalAndChild);
        }
        MeasureActivity.start(getActivity(), dataProvider.getMeasureFragmentProxy());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.contentLayout:

                openMeasure();

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataUploadSuccess(AnalyticsClient analyticsClient) {
        // Reloads only while the fragment is visible, its WebView still exists and the event's
        // measureType matches the provider's device, so uploads for other devices leave the page
        // alone.
        if (isVisible() && binding != null && binding.webView != null && analyticsClient != null
                && analyticsClient.measureType != null && analyticsClient.measureType == dataProvider.getDevice()) {
            binding.webView.reload();
        }
    }
}
