/*
 * Builds a MeasureTimeTableFragment and sets as its table presenter a FindDoctorViewModel
 * constructed around that same fragment, so every call returns a new, already wired pair.
 */
package com.sellarel.cloud.home.provider;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.home.FindDoctorViewModel;
import com.sellarel.cloud.home.MeasureTimeTableFragment;
import com.sellarel.cloud.home.model.FragmentProvider;

public class ListFragmentProvider implements FragmentProvider {

    @Override
    public Fragment createFragment() {
        MeasureTimeTableFragment fragment = new MeasureTimeTableFragment();
        fragment.setTablePresenter(new FindDoctorViewModel(fragment));
        return fragment;
    }
}
