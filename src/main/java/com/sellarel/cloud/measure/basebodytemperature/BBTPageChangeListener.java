/*
 * Copies each selected page index into BBTMeasureTabsFragment.currentPage, which
 * stopCurrentMeasure uses to choose the fragment whose action runs; scroll progress and scroll
 * state changes are ignored.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.support.v4.view.ViewPager;

class BBTPageChangeListener implements ViewPager.OnPageChangeListener {
    final BBTMeasureTabsFragment fragment;

    BBTPageChangeListener(BBTMeasureTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
