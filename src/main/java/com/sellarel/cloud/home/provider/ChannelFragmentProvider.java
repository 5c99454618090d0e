/*
 * Keeps the category and name given at construction and passes both to
 * WebPageFragment.newInstance, so every created fragment gets the same two arguments.
 */
package com.sellarel.cloud.home.provider;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.home.WebPageFragment;
import com.sellarel.cloud.home.model.FragmentProvider;

public class ChannelFragmentProvider implements FragmentProvider {

    private final String category;
    private final String name;

    public ChannelFragmentProvider(String category, String name) {
        this.category = category;
        this.name = name;
    }

    @Override
    public Fragment createFragment() {
        return WebPageFragment.newInstance(category, name);
    }
}
