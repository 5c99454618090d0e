/*
 * Bridge handler for the page's hideShareMenu call. It hides the activity's share button, ignores
 * the data and sends no reply through the callback.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;

class HideShareMenuHandler implements BridgeHandler {
    final EntertainmentActivity activity;

    HideShareMenuHandler(EntertainmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        //隐藏分享按钮
        activity.shareButton.setVisibility(View.GONE);

    }
}
