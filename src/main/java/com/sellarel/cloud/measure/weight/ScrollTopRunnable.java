/*
 * Runnable that is posted to the report's scroll view and moves its scroll position back to the
 * top-left corner when it runs.
 */
package com.sellarel.cloud.measure.weight;

import android.widget.ScrollView;

class ScrollTopRunnable implements Runnable {
    final WeightResultFragment fragment;
    final ScrollView scrollView;

    ScrollTopRunnable(WeightResultFragment weightResultFragment, ScrollView scrollView) {
        fragment = weightResultFragment;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, 0);
    }
}
