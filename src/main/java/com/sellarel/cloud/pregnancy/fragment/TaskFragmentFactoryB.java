/*
 * Builds a TaskWebFragment for the FragmentCreator contract, the same as TaskFragmentFactory,
 * passing the given Bundle through unchanged as arguments.
 */
package com.sellarel.cloud.pregnancy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.controller.module.page.provider.FragmentCreator;
import com.sellarel.cloud.task.TaskWebFragment;

public class TaskFragmentFactoryB implements FragmentCreator<Fragment> {
    @Override
    public Fragment createFragment(Bundle arguments) {
        TaskWebFragment fragment = new TaskWebFragment();
        // The fragment is new and unattached, so arguments can still be set.
        fragment.setArguments(arguments);
        return fragment;
    }
}
