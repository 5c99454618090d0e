/*
 * Pages banner fragments, building one BannerFragment per Banner. FragmentPagerAdapter finds
 * cached fragments by getItemId. setPages shifts the id base and getItemPosition reports every old
 * page as gone, so a new banner list is rebuilt instead of reusing stale fragments.
 */
package com.sellarel.cloud.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.cloud.home.BannerFragment;
import com.sellarel.cloud.home.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<Banner> pages = new ArrayList<>();

    /**
     * Offset added to every item id. It grows by the old page count on each replacement, so new
     * fragments get ids the fragment manager has not cached.
     */
    private long baseId;

    public void setPages(List<Banner> pages) {
        // A null list keeps the current pages, but the adapter still refreshes.
        if (pages != null) {
            // E.g. with 3 pages using ids 0–2, the next list gets ids starting at 3.
            baseId += this.pages.size();
            this.pages.clear();
            this.pages.addAll(pages);
        }
        notifyDataSetChanged();
    }

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return BannerFragment.newInstance(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing fragment is reported as removed, so after notifyDataSetChanged the pager
        // rebuilds all its pages.
        return POSITION_NONE;
    }
}
