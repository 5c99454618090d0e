/*
 * Bridge handler for the page's setTitle call. The data string becomes the action-bar title as it
 * is, and the call is skipped while no title view exists. No reply is sent.
 */
package com.sellarel.cloud.home;

import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;

class SetTitleHandler implements BridgeHandler {
    final EntertainmentActivity activity;

    SetTitleHandler(EntertainmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(String data,
                        CallBackFunction function) {
        if (activity.title != null) {
            activity.title.setText(data);
        }
    }
}
