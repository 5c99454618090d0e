/*
 * Supplies titled fragment pages to a view pager. The titles decide how many pages exist and what
 * each is called, while setFragments supplies the fragment for each position. As an Observer it
 * calls notifyDataSetChanged on any notification. The fragment list must cover every title index
 * before the pager asks for items.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WeightFragmentPagerAdapter extends FragmentPagerAdapter
        implements Observer {

    private Context context;

    private FragmentManager fragmentManager;

    private List<Fragment> fragments;

    private List<String> titles;

    public WeightFragmentPagerAdapter(Context context,
                                      FragmentManager fragmentManager, List<String> titles) {
        super(fragmentManager);

        this.context = context;
        this.fragmentManager = fragmentManager;
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        // Does not notify; the pager sees the new list only on the next notifyDataSetChanged, for
        // example one triggered through update.
        this.fragments = fragments;
    }

    private boolean isEmpty() {
        return titles == null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return isEmpty() ? "" : titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes each notifyDataSetChanged re-place all pages instead
        // of keeping the current ones.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void update(Observable observable, Object data) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : titles.size();
    }

}
