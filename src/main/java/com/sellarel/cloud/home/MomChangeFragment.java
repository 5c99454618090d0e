/*
 * "Mom changes" screen. It binds a fixed list of 40 weekly state image URLs, with this fragment as
 * the toolbar listener, and the injected presenter as the week model. The presenter must be set
 * through setPresenter or setPresenter2 before the view is created, and it must be a WeekViewModel
 * for the cast in onViewCreated to succeed. The root view is cached, but a new binding is made on
 * each view creation.
 */
package com.sellarel.cloud.home;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.home.viewmodel.HomeBaseView;
import com.sellarel.cloud.home.viewmodel.HomeToolBarListener;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.view.NormalToolBarViewListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.FragmentHomeToolMomChangeBinding;

import java.util.ArrayList;
import java.util.List;

public class MomChangeFragment extends BaseFragment implements HomeBaseView, NormalToolBarViewListener {
    private HomeToolBarListener presenter;
    private View rootView;

    @Override
    public void setPresenter(HomeToolBarListener presenter) {
        setPresenter2(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_home_tool_mom_change, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHomeToolMomChangeBinding binding = DataBindingUtil.bind(view);
        binding.setWeekList(buildStateImageUrls());
        binding.setToolBarListener(this);
        binding.setModel((WeekViewModel) presenter);
    }

    @Override
    public String getTitle() {
        return "妈妈变化";
    }

    /**
     * Builds one URL per week, numbered from 1. With i = 0 the path ends in
     * "/img/mom_state/state_1.png", and with i = 39 it ends in "state_40.png". The base URL is
     * read from RequestFactory on each iteration.
     */
    public List<String> buildStateImageUrls() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            String path = RequestFactory.getBaseUrl() + "/img/mom_state/state_" + (i + 1) + ".png";
            list.add(path);
        }
        return list;
    }

    public void setPresenter2(HomeToolBarListener presenter) {
        this.presenter = presenter;
    }
}
