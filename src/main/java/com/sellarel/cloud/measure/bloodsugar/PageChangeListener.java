package com.sellarel.cloud.measure.bloodsugar;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final BloodSugarMeasureFragment fragment;

    PageChangeListener(BloodSugarMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
       // Stores the selected tab index, which shareCurrentPage uses to pick the page to share.
       fragment.currentPage = arg0;
    }

}
