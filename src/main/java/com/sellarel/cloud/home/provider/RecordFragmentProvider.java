/*
 * Returns a newly constructed ToolsFragment on each call, with no arguments or presenter wiring.
 */
package com.sellarel.cloud.home.provider;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.home.ToolsFragment;
import com.sellarel.cloud.home.model.FragmentProvider;

public class RecordFragmentProvider implements FragmentProvider {

    @Override
    public Fragment createFragment() {
        return new ToolsFragment();
    }
}
