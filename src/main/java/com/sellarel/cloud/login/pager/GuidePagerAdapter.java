/*
 * Serves a fixed list of ready-made views to a ViewPager, using each view itself as the page key.
 */
package com.sellarel.cloud.login.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的适配器
 */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * @see #GuidePagerAdapter(List)
     */
    private List<View> pages = null;

    /**
     * @param pages
     *            提供给当前引导的页面集合
     */
    public GuidePagerAdapter(List<View> pages) {
        // The caller's list is held, not copied, so its current size drives getCount.
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The container must be a ViewPager; the returned view is the key that isViewFromObject
     * compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

}
