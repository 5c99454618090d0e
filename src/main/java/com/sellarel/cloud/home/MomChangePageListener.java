/*
 * Forwards ViewPager page selections to the layout's pageListener, turning the zero-based page
 * index into a one-based one. Scroll progress and scroll-state changes are ignored, and nothing
 * happens while pageListener is null.
 */
package com.sellarel.cloud.home;

import android.support.v4.view.ViewPager;

class MomChangePageListener implements ViewPager.OnPageChangeListener {

    final MomChangeLayout layout;

    MomChangePageListener(MomChangeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (layout.pageListener != null) {
            layout.pageListener.onChange(layout, position + 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
