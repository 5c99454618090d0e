/*
 * Builds a MenstrualCalendarFragment whose presenter is a PregnancyPresenter that links the
 * fragment to a new PrePregnantViewModel; every call creates its own fragment, model and
 * presenter.
 */
package com.sellarel.cloud.home.provider;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.home.model.FragmentProvider;
import com.sellarel.cloud.prepregnant.MenstrualCalendarFragment;
import com.sellarel.cloud.prepregnant.PrePregnantViewModel;
import com.sellarel.cloud.prepregnant.PregnancyPresenter;

public class PrepregnantHomeProvider implements FragmentProvider {

    @Override
    public Fragment createFragment() {
        MenstrualCalendarFragment fragment = new MenstrualCalendarFragment();
		PrePregnantViewModel model = new PrePregnantViewModel();
		fragment.setCalendarPresenter(new PregnancyPresenter(fragment, model));
        return fragment;
    }
}
