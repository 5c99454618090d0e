/*
 * Drives the collapsing home header from app bar scroll offsets by writing into the shared fields
 * of its HomeCollapsingLayout host. Each change stores the offset, computes the collapse fraction
 * |offset| / (host height − minimum height − top inset), and pushes that fraction to the title,
 * the child views and the collapsing helper. For example, a height of 600, a minimum of 200 and an
 * inset of 50 give 350, so an offset of −175 gives 0.5.
 */
package com.sellarel.cloud.home;

import android.support.v4.view.ViewCompat;

import com.sellarel.component.coordinate.AppBarLayout;
import com.sellarel.component.coordinate.OnOffsetChangedListener;

 class CollapsingOffsetListener implements OnOffsetChangedListener {

    final HomeCollapsingLayout host;

    CollapsingOffsetListener(HomeCollapsingLayout host) {
        this.host = host;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        host.verticalOffset = i;
        int inset = host.lastInsets != null ? host.lastInsets.getSystemWindowInsetTop() : 0;

        final int maxOffset = appBarLayout.getTotalScrollRange();

        float v = (float) (host.getHeight() - ViewCompat.getMinimumHeight(host) - inset);
        // The title stays enabled until the fraction reaches exactly 1, and that is also the only
        // point where the host listener's onResume is called.
        host.titleEnabled = Math.abs(i) / v != 1F;
        if (host.listener != null) {
            float percentage = Math.abs(i) / v;
            if (percentage == 1) {
                host.listener.onResume();
            }
        }

        host.updateChildViews(host, i, v);

        host.collapsingHelper.setExpansionFraction(Math.abs(i) / v);
        // The app bar is raised to its target elevation only at the full scroll range. At every
        // other offset it lies flat.
        if (Math.abs(i) == maxOffset) {
            ViewCompat.setElevation(appBarLayout, appBarLayout.getTargetElevation());
        } else {
            ViewCompat.setElevation(appBarLayout, 0);
        }

        host.setExpanded(false);
    }
}
