/*
 * Creates a PrepregnantFragment and sets a PrepregnantPresenterImpl built around that same
 * fragment as its presenter, producing a new pair on each call.
 */
package com.sellarel.cloud.home.provider;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.home.model.FragmentProvider;
import com.sellarel.cloud.prepregnant.PrepregnantFragment;
import com.sellarel.cloud.prepregnant.PrepregnantPresenterImpl;

public class PrepregnantPresenterProvider implements FragmentProvider {

    @Override
    public Fragment createFragment() {
        PrepregnantFragment fragment = new PrepregnantFragment();
        fragment.setPresenter(new PrepregnantPresenterImpl(fragment));
        return fragment;
    }
}
