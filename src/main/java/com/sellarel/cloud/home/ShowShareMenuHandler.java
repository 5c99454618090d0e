/*
 * Bridge handler for the page's showShareMenu call. It makes the share button visible, which is
 * hidden from the start, ignores the data and sends no reply.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;

class ShowShareMenuHandler implements BridgeHandler {
    final EntertainmentActivity activity;

    ShowShareMenuHandler(EntertainmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        //显示分享按钮
        activity.shareButton.setVisibility(View.VISIBLE);
    }
}
