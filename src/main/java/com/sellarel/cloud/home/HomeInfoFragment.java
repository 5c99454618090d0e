/*
 * Shows the detail page of a single Notice. The model and the item-action presenter must be set
 * through the setters before the view is created, since onViewCreated binds both together with
 * this fragment as the toolbar listener. The root view is cached, but a new binding is made on
 * each view creation. The toolbar title is the notice title, or null when there is no model.
 * setTitle has no effect.
 */
package com.sellarel.cloud.home;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.home.model.Notice;
import com.sellarel.cloud.home.viewmodel.HomeItemActionListener;
import com.sellarel.cloud.home.viewmodel.HomeTitleView;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.FragmentHomeToolAntenatalDetailBinding;

public class HomeInfoFragment extends BaseFragment implements HomeTitleView {
    private HomeItemActionListener presenter;
    private Notice model;
    private View rootView;

    /**
     * This only forwards to setInfoPresenter, so both injection paths fill the same field.
     */
    @Override
    public void setPresenter(HomeItemActionListener presenter) {
        setInfoPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root is returned as it stands when the view is recreated.
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_home_tool_antenatal_detail, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentHomeToolAntenatalDetailBinding binding = DataBindingUtil.bind(view);
        binding.setRecord(model);
        binding.setDetailHandler(presenter);
        binding.setToolBarListener(this);
    }

    @Override
    public String getTitle() {
        // A null title is returned when no notice has been set.
        return model == null ? null :
                model.getTitle();
    }

    @Override
    public void setTitle(String title) {

    }


    public void setInfoPresenter(HomeItemActionListener presenter) {
        this.presenter = presenter;
    }

    public void setInfoModel(Notice model) {
        this.model = model;
    }
}
