/*
 * Turns the top-position changes reported by CustomLinearLayout into handler messages for
 * BloodSugarStatisticFragment: 1 when the top decreased, 2 otherwise.
 */
package com.sellarel.cloud.measure.bloodsugar;

import com.sellarel.component.QuadIntCallback;

class ScrollListener implements QuadIntCallback {

    final BloodSugarStatisticFragment fragment;


    ScrollListener(BloodSugarStatisticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValuesChanged(int l, int t, int oldl, int oldt) {
        // Changes from an old top of 0 are ignored. An old top of 120 and new top of 80 give dis
        // 40 and send message 1; equal tops give 0 and send 2.
        if (oldt != 0) {
            int dis = oldt - t;
            if (dis > 0) {
                fragment.handler.sendEmptyMessage(1);
            } else {
                fragment.handler.sendEmptyMessage(2);
            }
        }
    }
}
