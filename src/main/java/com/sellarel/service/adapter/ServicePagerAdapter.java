/*
 * Pages an array of fragments, titled from the list given to the constructor. setFragments must be
 * called before the pager asks for a page. The page count comes from titles, and getItem maps
 * positions 0 to 4 to the same array index, returning null for any other position.
 */
package com.sellarel.service.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class ServicePagerAdapter extends FragmentStatePagerAdapter {
    protected Context context;
    public ArrayList<String> titles = new ArrayList<>();
    private Fragment[] fragments;


    public ServicePagerAdapter(Context context, FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.context = context;
        // Keeps the caller's list, so the count follows any later changes to it.
        this.titles = titles;
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = fragments[0];
                break;
            case 1:
                fragment = fragments[1];
                break;
            case 2:
                fragment = fragments[2];
                break;
            case 3:
                fragment = fragments[3];
                break;
            case 4:
                fragment = fragments[4];
                break;

            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed on notifyDataSetChanged, so the pager destroys and
        // re-creates all pages, and fragments passed to setFragments get shown.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Titles decide the page count, so there must be at least as many fragments as titles.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
