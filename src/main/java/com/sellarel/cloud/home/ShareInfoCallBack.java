/*
 * Receives the page's reply to getShareInfo and hands the raw string to ArticleShareHelper to load
 * in the background. The results go to a ShareInfoSubscriber.
 */
package com.sellarel.cloud.home;

import com.sellarel.component.bridge.CallBackFunction;

class ShareInfoCallBack implements CallBackFunction {
    final EntertainmentActivity activity;

    ShareInfoCallBack(EntertainmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallBack(String data) {
        ArticleShareHelper.loadShareInBackground(data,
                activity, new ShareInfoSubscriber(this));
    }
}
