/*
 * Home screen fragment that shows a banner pager, milestone tips and an embedded Youzan shop page,
 * acting as the view side of a presenter and view model pair. setPresenter and setViewModel must
 * be called before the view is created, because onViewCreated binds both and onActivityCreated
 * reads the view model. Banner rotation runs through AutoScrollHandler: an idle pager schedules
 * message 1000 three seconds later, dragging cancels it, and onDestroyView clears it. The shop
 * page loads only while the view model is marked finished, which follows network availability at
 * start and later connection-state events from PropertyCenter.
 */
package com.sellarel.cloud.home;

import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.GlobalDialogPageFactory;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil.OnGlobalClickListener;
import com.sellarel.cloud.home.adapter.HomePagerAdapter;
import com.sellarel.cloud.home.model.Banner;
import com.sellarel.cloud.home.task.DelayedMessageRunnable;
import com.sellarel.cloud.home.viewmodel.HomeBindingView;
import com.sellarel.cloud.home.viewmodel.HomeView;
import com.sellarel.cloud.home.viewmodel.HomeViewModel;
import com.sellarel.component.coordinate.StatusBarUtil;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.FragmentHomeBinding;
import com.youzan.androidsdk.basic.YouzanBrowser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment2 extends Fragment implements ViewPager.OnPageChangeListener, HomeBindingView, PropertyChangeListener {

    /**
     * Holds a reference to this fragment; a pending message 1000 is what keeps the banners
     * rotating.
     */
    private Handler handler = new AutoScrollHandler(this);

    /**
     * Assigned in onCreateView and also read by AutoScrollHandler through
     * contentHomeBinding.viewPager.
     */
    FragmentHomeBinding binding;

    @Override
    public void setPresenter(HomeView basePresenter) {
        attachPresenter(basePresenter);
    }

    private HomeView presenter;

    @Override
    public void setViewModel(HomeViewModel viewModel) {
        attachViewModel(viewModel);
    }

    private HomeViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is bound as the layout's viewModel variable and the view model as
        // homeInfo; the presenter also receives collapsing-layout scroll and app bar offset
        // events.
        binding.setViewModel(presenter);
        binding.setHomeInfo(viewModel);
        binding.collapsingLayout.setScrollListener(presenter);
        binding.appBarLayout.addOnOffsetChangedListener(presenter);
        // The adapter must exist before any message 1000 or setItems call, because both use it.
        adapter = new HomePagerAdapter(getChildFragmentManager());
        resetScrollPosition();
        refreshRedDot();
    }

    HomePagerAdapter adapter;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View.post queues the runnable on the UI thread until the pager is attached; it is handed
        // the same handler that rotates pages.
        binding.contentHomeBinding.viewPager.post(new DelayedMessageRunnable(handler));
        binding.contentHomeBinding.viewPager.addOnPageChangeListener(this);
        // Network state at this moment decides whether loadYouzanProduct loads the page; later
        // changes arrive through propertyChange.
        viewModel.setFinished(NetworkUtil.isNetworkAvailable(getContext()));
        loadYouzanProduct();
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onActivityCreated.
        binding.contentHomeBinding.viewPager.removeOnPageChangeListener(this);
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending rotation so the handler does not touch the pager or adapter once the
        // view is gone.
        handler.removeMessages(1000);
    }

    public void attachPresenter(HomeView mCardView) {
        this.presenter = mCardView;
    }

    private void resetScrollPosition() {
        // On API 21 and later, the content starts scrolled down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.contentHomeBinding.mboundView0.scrollTo(0, StatusBarUtil.getHeight(getActivity()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        binding.contentHomeBinding.mboundView0.scrollTo(0, binding.contentHomeBinding.mboundView0.getScrollY());

        // Each start asks the presenter to refresh, then calls its URL, back and dismiss hooks in
        // that order, passing null for both URL-hook arguments.
        presenter.onRefresh();
        presenter.onUrlAction(null, null);
        presenter.onBack();
        presenter.onDismiss();
    }

    public void attachViewModel(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    private void refreshRedDot() {
        // The binding's expanded flag takes the red-dot visibility only when the host is
        // ActivityMain; otherwise it is left unset.
        if (getActivity() instanceof ActivityMain) {
            binding.setExpanded(((ActivityMain) getActivity()).getRedDotVisible().get());
        }
    }

    @Override
    public void showNotice(OnGlobalClickListener clickListener) {
        // The three show methods differ only in the string resource; each passes the caller's
        // listener to a cloud-type global dialog.
        String contentText = getString(R.string.home_notice);
        GlobalDialogUtil.showGlobalDialog(getActivity(), contentText, clickListener, GlobalDialogPageFactory.TYPE_CLOUD);
    }

    @Override
    public void showAlert(OnGlobalClickListener clickListener) {
        String contentText = getString(R.string.home_alert);
        GlobalDialogUtil.showGlobalDialog(getActivity(), contentText, clickListener, GlobalDialogPageFactory.TYPE_CLOUD);
    }

    @Override
    public void showConfirm(OnGlobalClickListener clickListener) {
        String contentText = getString(R.string.home_confirm);
        GlobalDialogUtil.showGlobalDialog(getActivity(), contentText, clickListener, GlobalDialogPageFactory.TYPE_CLOUD);
    }

    @Override
    public void showMilestoneTips(HomeViewModel viewModel) {
        // Tips are handled only in state 1, and other states leave both views unchanged. For
        // example, three milestones with one unfinished give a one-tip list and show tipView; if
        // all are finished the list is empty, so tipView is hidden and textView is shown.
        if (viewModel.getState() == 1) {
            List<String> tips = new ArrayList<>();
            for (Milestone milestone : viewModel.getMilestones()) {
                if (!milestone.isFinished()) {
                    tips.add(milestone.getTip());
                }
            }
            if (CollectionUtils.isEmpty(tips)) {
                binding.contentHomeBinding.tipView.setVisibility(View.GONE);
                binding.contentHomeBinding.textView.setVisibility(View.VISIBLE);
            } else {
                binding.contentHomeBinding.tipView.setTips(tips);
                binding.contentHomeBinding.tipView.setVisibility(View.VISIBLE);
                binding.contentHomeBinding.textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setItems(List<Banner> items) {
        // Skips the update when there is no activity or it is destroyed; isDestroyed exists only
        // from API 17, so older devices check attachment alone.
        if (getActivity() != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
            adapter.setPages(items);
            binding.contentHomeBinding.mboundView7.setVisibility(View.VISIBLE);
            binding.contentHomeBinding.viewPager.setPagingEnabled(true);
            binding.contentHomeBinding.viewPager.setAdapter(adapter);
            // Each new list restarts at page 0 and rebinds the indicator to the pager.
            binding.contentHomeBinding.viewPager.setCurrentItem(0);
            binding.contentHomeBinding.pageIndicator.setViewPager(binding.contentHomeBinding.viewPager);
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
            // With no banners, only the placeholder image is shown; otherwise the cached items are
            // bound again through setItems.
            if (CollectionUtils.isEmpty(viewModel.getItems())) {
                binding.contentHomeBinding.imageView.setVisibility(View.VISIBLE);
            } else {
                setItems(viewModel.getItems());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Idle schedules the next page 3000 ms later, and after AutoScrollHandler moves the
            // pager its settle ends in idle again, so rotation continues. Dragging cancels the
            // pending page so it does not jump while the user swipes, and settling changes
            // nothing.
            handler.sendEmptyMessageDelayed(1000, 3000);
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {//1
            handler.removeMessages(1000);
        }
    }

    /**
     * 有赞商品信息加载区
     */
    public void loadYouzanProduct() {
        Log.e("youzan", "showYouzanProduct+");
        // notifyChange refreshes every binding on the view model before the finished flag is
        // checked.
        viewModel.notifyChange();
        // When the flag is false nothing loads, and the browser keeps whatever it showed before.
        if (viewModel.isFinished()) {
            YouzanBrowser youzanBrowser = binding.contentHomeBinding.mYouzanLayout.browser;
            final ImageView loadingView = binding.contentHomeBinding.mYouzanLayout.loadingView;
            // The client shows a loading animation while pages load and sends links that leave the
            // feature page to YouzanWebActivity.
            youzanBrowser.setWebViewClient(new YouzanWebViewClient(this, loadingView));
            youzanBrowser.loadUrl("https://h5.youzan.com/v2/feature/qimFdL8Ses");
            // The embedded page gets no scrollbar or overscroll effect of its own.
            youzanBrowser.setScrollContainer(false);
            youzanBrowser.setVerticalScrollBarEnabled(false);
            youzanBrowser.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only connection-state events are handled: the new value becomes the finished flag and
        // the load is retried, so a reconnect brings the shop page in.
        if (TextUtils.equals(event.getPropertyName(), "property_connect_state")) {
            Boolean isConnected = (Boolean) event.getNewValue();
            viewModel.setFinished(isConnected);
            loadYouzanProduct();
        }
    }
}
