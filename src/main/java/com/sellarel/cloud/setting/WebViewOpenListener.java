/*
 * Click handler that opens the web view container through launchWithSavedUrl from the About
 * activity, which attaches it to the version text only in debug or test mode.
 */
package com.sellarel.cloud.setting;

import android.view.View;
import android.view.View.OnClickListener;

import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;

class WebViewOpenListener
        implements OnClickListener {
    final ActivitySettingAbout activity;

    WebViewOpenListener(ActivitySettingAbout activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        ActivityWebViewContainer.launchWithSavedUrl(activity);
    }
}
