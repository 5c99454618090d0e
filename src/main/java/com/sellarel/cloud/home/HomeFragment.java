/*
 * Pregnancy home screen. It builds a custom action bar and a body layout, both data-bound to a
 * header model and to the home presenter. It hosts two child fragments: a task list and a
 * recommendation list. The home presenter must be injected through setPresenter or
 * setHomePresenter before the view is created, because the bindings and both child presenters
 * capture it. The root view, the bindings and the children are built once and reused whenever the
 * view is recreated. A PropertyCenter listener reloads data when the connection state turns true.
 */
package com.sellarel.cloud.home;

import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.pregnancy.RecommendationFragment;
import com.sellarel.cloud.pregnancy.RecommendationPresenter;
import com.sellarel.cloud.pregnancy.dao.AssignmentDao;
import com.sellarel.cloud.task.TaskListFragment;
import com.sellarel.cloud.task.TaskPresenterImpl;
import com.sellarel.framework.Logger;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.ActionBarPregnantHomeBinding;
import com.sellarel.pregnancy.databinding.PregnantHomeBinding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class HomeFragment extends BaseFragment implements HomeView, PropertyChangeListener {

    private View rootView;
    private ActionBarPregnantHomeBinding actionBarBinding;
    private PregnantHomeBinding binding;
    private PregnancyHomeView presenter;
    private TaskListFragment taskFragment;
    private RecommendationFragment measureFragment;
    private PregnantViewModel headerModel;

    @Override
    protected void renderActionBar(ActionBar bar) {
        super.renderActionBar(bar);
        // The action bar view and its binding are built once and reused on later renders. The date
        // switcher starts with both its maximum and its current time set to the moment of
        // creation.
        if (actionBarBinding == null) {
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 17);
            View actionBarView = View.inflate(getActivity(), R.layout.action_bar_pregnant_home, null);
            actionBarBinding = DataBindingUtil.bind(actionBarView);
            actionBarBinding.setItem(headerModel);
            actionBarBinding.setHandler(presenter);

            actionBarBinding.dateSwitchView.setMaxTime(System.currentTimeMillis());
            actionBarBinding.dateSwitchView.setCurrentTime(System.currentTimeMillis());
            actionBarView.setLayoutParams(viewParams);
        }
        // Data is reloaded on every render, not only the first.
        presenter.reloadData();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        bar.setCustomView(actionBarBinding.getRoot(), layoutParams);
        // setDisplayOptions with a single flag replaces all display options, so the standard title
        // and home views are hidden and only the custom view shows.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached so that recreating the view returns the same tree. That is why
        // onViewCreated binds and adds the children only when binding is still null.
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_pregnant_home, container, false) : rootView;
        return rootView;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        setHomePresenter((PregnancyHomeView) presenter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens on each view creation and is matched by the removal in
        // onDestroyView.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        if (binding == null) {
            binding = DataBindingUtil.bind(view);
            binding.setPregnantInfo(headerModel);
            binding.setHandler(presenter);
            initChildFragments();
            // The child fragment manager is used so that both children live and die with this
            // fragment.
            FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
            childTransaction.replace(R.id.tasksContainer, taskFragment);
            childTransaction.replace(R.id.measureContainer, measureFragment);
            childTransaction.commit();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // This assumes renderActionBar has already created actionBarBinding. Each start resets the
        // date to now, shows the header and hands the date switcher to the presenter again.
        actionBarBinding.dateSwitchView.setCurrentTime(System.currentTimeMillis());
        headerModel.setVisible(true);
        presenter.bindDateSwitch(actionBarBinding.dateSwitchView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each child is created only once. The home presenter receives each child presenter through
     * attachView, and the task presenter also holds the home presenter, so the two can call each
     * other.
     */
    private void initChildFragments() {
        if (taskFragment == null) {
            taskFragment = new TaskListFragment();
            TaskPresenterImpl taskPresenter = new TaskPresenterImpl(taskFragment, new AssignmentDao(), presenter);
            presenter.attachView(taskPresenter);
            //注入依赖
            taskFragment.attachPresenter(taskPresenter);
        }

        if (measureFragment == null) {
            measureFragment = new RecommendationFragment();
            RecommendationPresenter recommendationPresenter = new RecommendationPresenter(measureFragment);
            presenter.attachView(recommendationPresenter);
            //注入依赖
            measureFragment.assignPresenter(recommendationPresenter);
        }
    }

    public void setHomePresenter(PregnancyHomeView presenter) {
        this.presenter = presenter;
    }

    /**
     * Data binding calls this for the "bind:preBackground" attribute. It logs the URL and loads it
     * into the ImageView with Glide.
     */
    @BindingAdapter({"bind:preBackground"})
    public static void bindPreBackground(ImageView v, String url) {
        Logger.trace("rainbow", "display url:" + url);
        Glide.with(v.getContext()).load(url).into(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events are handled only while the fragment is visible. Only "property_connect_state"
        // becoming Boolean.TRUE triggers a reload and rebinds the date switcher. Any other
        // property, or a false or non-Boolean value, is ignored.
        if (evt != null && isVisible()) {
            String name = evt.getPropertyName();
            if (TextUtils.equals(name, "property_connect_state")
                    && evt.getNewValue() instanceof Boolean
                    && evt.getNewValue() != null
                    && Boolean.TRUE.equals(evt.getNewValue())) {
                presenter.reloadData();
                presenter.bindDateSwitch(actionBarBinding.dateSwitchView);
            }
        }
    }
}
