/*
 * Relays tab selection by writing the selected position into the fragment's currentPage, which
 * shareCurrentPage reads. Both scroll callbacks are ignored.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final BloodSugarMeasureFragment fragment;

    PageChangeListener(BloodSugarMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
       fragment.currentPage = position;
    }

}
