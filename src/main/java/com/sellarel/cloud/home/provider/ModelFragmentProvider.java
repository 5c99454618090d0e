/*
 * Keeps one Notice given at construction. Each createFragment call builds a HomeInfoFragment and
 * gives it a new FindDoctorViewModel wrapping that fragment as its presenter.
 */
package com.sellarel.cloud.home.provider;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.home.FindDoctorViewModel;
import com.sellarel.cloud.home.HomeInfoFragment;
import com.sellarel.cloud.home.model.FragmentProvider;
import com.sellarel.cloud.home.model.Notice;

public class ModelFragmentProvider implements FragmentProvider {

    private final Notice model;

    public ModelFragmentProvider(Notice model){
        this.model = model;
    }
    @Override
    public Fragment createFragment() {
        HomeInfoFragment fragment = new HomeInfoFragment();
        fragment.setInfoPresenter(new FindDoctorViewModel(fragment));
        // The same Notice instance goes to every fragment this provider creates.
        fragment.setInfoModel(model);
        return fragment;
    }
}
