/*
 * Supplies one ImageOnlyFragment page per tab title, each built from its title and the shared
 * showHistory flag. Until setTabs is called the pager has no pages. setTabs replaces the titles
 * and the flag together and notifies the pager.
 */
package com.sellarel.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.service.consult.ImageOnlyFragment;

import java.util.List;

public class ServiceTabAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private boolean showHistory;

    public ServiceTabAdapter(FragmentManager fm) {
        super(fm);
    }


    public void setTabs(List<String> titles, boolean showHistory) {
        this.titles = titles;
        this.showHistory = showHistory;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }


    @Override
    public Fragment getItem(int position) {
        // position is below getCount, so titles is non-null here.
        return ImageOnlyFragment.newInstance(titles.get(position), showHistory);
    }
}
