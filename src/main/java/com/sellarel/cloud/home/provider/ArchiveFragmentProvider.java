/*
 * Returns a fresh CheckListTabFragment from its static factory on every createFragment call.
 */
package com.sellarel.cloud.home.provider;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.archive.CheckListTabFragment;
import com.sellarel.cloud.home.model.FragmentProvider;

public class ArchiveFragmentProvider implements FragmentProvider {
    @Override
    public Fragment createFragment() {
        return CheckListTabFragment.newInstance();
    }
}
