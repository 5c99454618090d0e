/*
 * Serves a fixed array of BabyCurveFragment pages through FragmentPagerAdapter. The page count is
 * the array length, or zero when the array is null. Each position returns that array's fragment
 * from getItem and its getTitle() as the page title.
 */
package com.sellarel.cloud.pregnancy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.cloud.widget.BabyCurveFragment;

class GrowthPagerAdapter extends FragmentPagerAdapter {
    final GrowthActivity activity;
    private BabyCurveFragment[] pages;

    public GrowthPagerAdapter(GrowthActivity activity, FragmentManager fm, BabyCurveFragment[] pages) {
        super(fm);
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages[position].getTitle();
    }
}
