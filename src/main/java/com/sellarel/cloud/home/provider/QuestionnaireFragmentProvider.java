/*
 * Keeps the stage number given at construction and builds a MomChangeFragment paired with a
 * WeekViewModel created around that fragment.
 */
package com.sellarel.cloud.home.provider;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.home.MomChangeFragment;
import com.sellarel.cloud.home.WeekViewModel;
import com.sellarel.cloud.home.model.FragmentProvider;

public class QuestionnaireFragmentProvider implements FragmentProvider {

    private final int stage;

    public QuestionnaireFragmentProvider(int stage) {
        this.stage = stage;
    }

    @Override
    public Fragment createFragment() {
        MomChangeFragment fragment = new MomChangeFragment();
        WeekViewModel weekViewModel = new WeekViewModel(fragment);
        // The week is set before the view model is attached, so the fragment receives a presenter
        // that already holds the stage.
        weekViewModel.setWeek(stage);
        fragment.setPresenter2(weekViewModel);
        return fragment;
    }
}
