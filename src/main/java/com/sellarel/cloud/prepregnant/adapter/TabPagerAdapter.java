/*
 * Supplies a view pager with fragments and tab titles from two parallel arrays matched by index.
 * getCount uses the titles array, so fragments needs at least as many entries. Observer updates
 * call notifyDataSetChanged, and returning POSITION_NONE makes the pager drop and re-add every
 * page on each such change.
 */
package com.sellarel.cloud.prepregnant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Observable;
import java.util.Observer;

public class TabPagerAdapter extends FragmentPagerAdapter implements Observer {
    private String[] titles;
    private Fragment[] fragments;

    public TabPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void update(Observable observable, Object data) {
        notifyDataSetChanged();
    }
}
