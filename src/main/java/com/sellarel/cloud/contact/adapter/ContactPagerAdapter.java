/*
 * Feeds a ViewPager from two parallel lists: fragments by position, and titles for the same
 * positions. setData swaps both lists and notifies the pager.
 */
package com.sellarel.cloud.contact.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a friend's measured data: one fragment per module, titled for the tab indicator.
 */
public class ContactPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public ContactPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists are kept as passed, not copied. titles needs at least as many entries as
     * fragments, because getCount counts only fragments and getPageTitle indexes titles at the
     * same position.
     */
    public void setData(List<String> titles, List<Fragment> fragments) {
        this.titles = titles;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
