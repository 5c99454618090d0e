/*
 * Antenatal check timetable screen. It binds its injected presenter as the view model, with this
 * fragment as the toolbar listener, and asks the presenter to refresh once the activity is
 * created. The toolbar title is a fixed string. setTitle is used to pass messages back: any
 * non-empty text is shown through ErrorDialogManager. The presenter must be injected before the
 * view is created.
 */
package com.sellarel.cloud.home;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.viewmodel.HomeItemActionListener;
import com.sellarel.cloud.home.viewmodel.HomeTitleView;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.FragmentHomeToolAntenatalBinding;

public class MeasureTimeTableFragment extends BaseFragment implements HomeTitleView {
    private HomeItemActionListener presenter;
    private View rootView;

    @Override
    public void setPresenter(HomeItemActionListener presenter) {
        setTablePresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached and reused when the view is recreated.
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_home_tool_antenatal, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHomeToolAntenatalBinding binding = DataBindingUtil.bind(view);
        // The injected listener must also be a FindDoctorViewModel, otherwise this cast throws
        // ClassCastException.
        binding.setViewModel((FindDoctorViewModel) presenter);
        binding.setToolBarListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh runs on every activity creation, after the binding made in onViewCreated is
        // in place.
        presenter.onRefresh();
    }

    @Override
    public String getTitle() {
        return "产检时间表";
    }

    @Override
    public void setTitle(String title) {
        // Null or empty text shows nothing. Any other text appears as a message dialog, not as a
        // title.
        if (!TextUtils.isEmpty(title)) {
            ErrorDialogManager.showMessage(getActivity(),title,true);
        }
    }

    public void setTablePresenter(HomeItemActionListener presenter) {
        this.presenter = presenter;
    }
}
