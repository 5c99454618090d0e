/*
 * Stand-in for the Youzan shop SDK (com.youzan.androidsdk; not served by Maven Central).
 * A WebView that loads shop pages and tells the subscribed auth event when a page is opened with
 * no shop user synced.
 */
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.event.AbsAuthEvent;

public class YouzanBrowser extends WebView {

    static final String COOKIE_DOMAIN = ".youzan.com";

    private AbsAuthEvent authEvent;

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouzanBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void subscribe(AbsAuthEvent event) {
        this.authEvent = event;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (authEvent != null && YouzanSDK.getToken() == null) {
            authEvent.call(getContext(), true);
        }
    }
}
