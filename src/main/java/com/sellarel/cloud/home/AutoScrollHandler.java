/*
 * Advances the home banner pager of a HomeFragment2 by one page each time message 1000 arrives. It
 * reads the fragment's adapter and binding directly, so it relies on the fragment clearing pending
 * messages in onDestroyView.
 */
package com.sellarel.cloud.home;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
    final HomeFragment2 owner;

    AutoScrollHandler(final HomeFragment2 homeFragment2) {
        owner = homeFragment2;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000:
                if (owner.adapter.getCount() > 1) {
                    int currentIndex = owner.binding.contentHomeBinding.viewPager.getCurrentItem();

                    // The index wraps from the last page back to the first: with 3 pages the order
                    // is 0, 1, 2, 0, and with one page or none nothing moves.
                    if (currentIndex == owner.adapter.getCount() - 1) {
                        currentIndex = 0;
                    } else {
                        currentIndex++;
                    }

                    owner.binding.contentHomeBinding.viewPager.setCurrentItem(currentIndex);
                }
                break;
            default:
                break;
        }
    }
}
