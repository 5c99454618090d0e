/*
 * Serves pager pages straight from the Fragment array given at construction, and keeps that same
 * array rather than a copy. A position indexes the array directly, and a null array yields zero
 * pages.
 */
package com.sellarel.cloud.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 支持简洁有效的定义适配器数据源的adapter
 */
class FragmentArrayAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;

    public FragmentArrayAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }
}
